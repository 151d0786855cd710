/*
 * Binds a clickable action row in the guest list. bind attaches a click listener to the row's root
 * view that forwards taps to the supplied callback.
 */
package net.wellavik.planner.multi.guestlist.presentation.commons.adapters.guests.viewholders.parent

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder
import net.wellavik.libraries.android.extensions.ViewExtensions
import net.wellavik.planner.multi.guestlist.GuestlistViewTypes
import net.wellavik.planner.multi.guestlist.databinding.ActionBinding

class ActionViewHolder(
    private val viewBinding: ActionBinding,
    flexibleAdapter: FlexibleAdapter<*>?
) : FlexibleViewHolder(
    viewBinding.root, flexibleAdapter
) {

    companion object {
        val viewType = GuestlistViewTypes.actionItem
    }

    /**
     * A null onClick still installs a listener, so taps on the row then do nothing.
     */
    fun bind(onClick: (() -> Unit)?) = viewBinding.run { root }.run {
        ViewExtensions.setClickListener(this) {
            onClick?.invoke()
        }
    }
}
