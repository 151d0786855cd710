/*
 * Renders a group header row in the manage-guest expandable list. Base binding runs first, then
 * the row is forced to level 0, given equal start and end margins from a dimension resource, and
 * given an accessibility description that depends on whether the group is expanded.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.adapters.items

import android.view.View
import android.view.ViewGroup
import net.wellavik.libraries.accessibility.extensions.setupAccessibility
import net.wellavik.planner.multi.guestlist.R
import net.wellavik.planner.ui.adapters.expandableadapter.items.ExpandableAdapterItem
import net.wellavik.planner.ui.adapters.expandableadapter.items.header.ExpandableHeaderData
import net.wellavik.planner.ui.adapters.expandableadapter.items.header.ExpandableHeaderItem

class ExpandableGroupHeaderItem(
    data: ExpandableHeaderData,
    private val items: List<ExpandableAdapterItem>
) : ExpandableHeaderItem(data, items) {

    override fun bindView(view: View?, position: Int) {
        super.bindView(view, position)

        // Called after super.bindView, so it replaces any level the base binding set.
        setLevel(0)
        view?.run {

            (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                context?.run {
                    it.marginStart = resources.getDimensionPixelSize(R.dimen.group_header_margin)
                    it.marginEnd = resources.getDimensionPixelSize(R.dimen.group_header_margin)
                }
            }

            // Description announces the action that tapping the header performs
            setupAccessibility {
                // An expanded group announces collapse; any other state announces expand.
                resources.getString(
                    R.string.gp_acc_list_collapse_group.takeIf { isGroupExpanded() }
                        ?: R.string.gp_acc_list_expand_group
                )
            }
        }
    }
}
