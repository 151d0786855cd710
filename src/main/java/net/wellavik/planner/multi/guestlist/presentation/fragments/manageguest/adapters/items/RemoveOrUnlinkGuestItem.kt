/*
 * A list row that shows a title and calls a caller-supplied lambda when tapped. bindView wraps the
 * recycled view in a view binding and passes it to bind. Because this is a data class, equality
 * and hashing include the onClick lambda as well as the title.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.adapters.items

import android.view.View
import net.wellavik.libraries.android.extensions.setClickListener
import net.wellavik.planner.multi.guestlist.R
import net.wellavik.planner.multi.guestlist.databinding.RemoveOrUnlinkGuestBinding
import net.wellavik.planner.ui.adapters.expandableadapter.items.BaseExpandableItem

data class RemoveOrUnlinkGuestItem(
    val title: String,
    val onClick: () -> Unit
) : BaseExpandableItem() {

    override fun bindView(view: View?, position: Int) {
        view?.let {
            RemoveOrUnlinkGuestBinding.bind(it).apply {
                bind(this)
            }
        }
    }

    /**
     * bindView expects a view inflated from this layout, because the binding is built over it.
     */
    override fun layoutId(): Int = R.layout.remove_or_unlink_guest

    fun bind(binding: RemoveOrUnlinkGuestBinding) {
        with(binding) {
            titleView.text = title

            titleView.setClickListener {
                onClick()
            }
        }
    }
}
