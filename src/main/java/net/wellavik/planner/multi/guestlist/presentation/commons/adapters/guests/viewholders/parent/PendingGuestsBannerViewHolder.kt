/*
 * Binds the pending-guests banner. The pending count goes into tvNum as plain decimal text, the
 * title into tvMessage, and a tap on the whole banner forwards to the given callback.
 */
package net.wellavik.planner.multi.guestlist.presentation.commons.adapters.guests.viewholders.parent

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder
import net.wellavik.libraries.android.extensions.ViewExtensions
import net.wellavik.planner.multi.guestlist.GuestlistViewTypes
import net.wellavik.planner.multi.guestlist.databinding.PendingGuestsBannerBinding
import net.wellavik.planner.multi.guestlist.presentation.commons.model.PendingGuestsBanner

class PendingGuestsBannerViewHolder(
    private val viewBinding: PendingGuestsBannerBinding,
    flexibleAdapter: FlexibleAdapter<*>?
) : FlexibleViewHolder(
    viewBinding.root, flexibleAdapter
) {
    companion object {
        val viewType = GuestlistViewTypes.pendingGuestsBanner
    }

    fun bind(
        banner: PendingGuestsBanner,
        onClick: (() -> Unit)?
    ) {

        viewBinding.apply {
            // For example, a pendingNumber of 3 shows "3".
            tvNum.text = banner.pendingNumber.toString()
           tvMessage.text = banner.title
            // The listener is set on each bind, and a null onClick leaves taps without effect.
            ViewExtensions.setClickListener(root) {
                onClick?.invoke()
            }
        }
    }
}
