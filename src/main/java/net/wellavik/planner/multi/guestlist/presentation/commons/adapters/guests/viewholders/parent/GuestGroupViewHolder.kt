/*
 * Shows a guest group header row that can expand and collapse. bind stores the expandable item,
 * works out the label, and sets the name, the accessibility text and the edit icon. The rotate
 * methods later turn the arrow using that stored item. Because rotation reads parentItem, bind
 * must run before rotateExpandIcon or rotateIconIfExpandable can have any effect. Group editing is
 * routed back through the holder's adapter only when that adapter is a GuestsAdapter.
 */
package net.wellavik.planner.multi.guestlist.presentation.commons.adapters.guests.viewholders.parent

import android.animation.ObjectAnimator
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.viewholders.ExpandableViewHolder
import net.wellavik.libraries.accessibility.extensions.AccessibilityExtensions
import net.wellavik.libraries.android.extensions.ViewExtensions
import net.wellavik.planner.multi.guestlist.GuestlistStrings
import net.wellavik.planner.multi.guestlist.GuestlistViewTypes
import net.wellavik.planner.multi.guestlist.databinding.GuestGroupBinding
import net.wellavik.planner.multi.guestlist.presentation.commons.adapters.guests.GuestsAdapter
import net.wellavik.planner.multi.guestlist.presentation.commons.adapters.guests.viewholders.bridges.parent.ExpandableGuestGroupItem
import net.wellavik.planner.multi.guestlist.presentation.commons.model.Guest
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestListGroup
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.detail.model.GuestStatus

class GuestGroupViewHolder(
    private val viewBinding: GuestGroupBinding,
    flexibleAdapter: FlexibleAdapter<*>?,
    stickyHeader: Boolean
) : ExpandableViewHolder(viewBinding.root, flexibleAdapter, stickyHeader) {

    companion object {
        val viewType = GuestlistViewTypes.guestGroup
    }

    /**
     * Set on every bind, even to null. It is the only link from the rotation methods to the item's
     * expanded state.
     */
    private var parentItem: IExpandable<GuestGroupViewHolder, *>? = null

    /**
     * Direction follows parentItem?.isExpanded: true animates from -90 to 0 degrees, false from 0
     * to -90, each over 300 ms. Before any bind, or with a null item, the icon is left as it is.
     */
    fun rotateExpandIcon() = viewBinding.expandIcon.let {
        when (parentItem?.isExpanded) {
            true -> ObjectAnimator.ofFloat(it, View.ROTATION, -90f, 0f).setDuration(300).start()
            false -> ObjectAnimator.ofFloat(it, View.ROTATION, 0f, -90f).setDuration(300).start()
            null -> Unit
        }
    }

    fun bind(
        group: GuestListGroup?,
        guestCount: Int,
        adapter: IExpandable<GuestGroupViewHolder, *>?
    ) {
        viewBinding.run {
            parentItem = adapter
            // The label is chosen in this order: the all-guests string when the id matches
            // allGroupId(), then a fixed status string for GuestStatus models, then the group's
            // own name. A null group that does not match the all-groups id ends up with an empty
            // string.
            val groupName = when (group?.id) {
                GuestListGroup.allGroupId() -> nameText.context.getString(
                    GuestlistStrings.allGuestsLabel
                )
                else -> when (val model = group) {
                    is GuestStatus -> {
                        val id = when (model.status) {
                            Guest.Status.PENDING -> GuestlistStrings.statusPending
                            Guest.Status.ATTENDING -> GuestlistStrings.statusAttending
                            Guest.Status.DECLINED -> GuestlistStrings.statusDeclined
                            else -> -1
                        }
                        nameText.context.getString(id)
                    }
                    else -> group?.name ?: ""
                }
            }

            // For example, a group named Family with 4 guests shows "Family (4)". The content
            // description instead pairs the name with the count label string and leaves out the
            // number.
            nameText.text = "$groupName ($guestCount)"
            nameText.contentDescription = "$groupName ${
                nameText.resources.getString(GuestlistStrings.guestCountLabel)
            }"
            // Collapse label unless the item is known to be collapsed
            AccessibilityExtensions.setAccessibilityInfo(view = nameText, info = {
                nameText.resources.getString(
                    GuestlistStrings.accCollapseGroup.takeUnless { adapter?.isExpanded == false }
                        ?: GuestlistStrings.accExpandGroup
                )
            })

            // Shown only when both the group and a GuestsAdapter allow editing, so any other
            // adapter type hides the icon.
            editIcon.apply {
                ViewExtensions.setVisible(
                    this, group?.canEdit() == true &&
                            (mAdapter as? GuestsAdapter)?.canEditGroups() == true
                )

                // The listener is set even when the icon is hidden. A null group or an adapter
                // that is not a GuestsAdapter makes the tap do nothing.
                ViewExtensions.setClickListener(this) {
                    group?.run {
                        (mAdapter as? GuestsAdapter)?.editGroup(this, guestCount)
                    }
                }
                contentDescription = resources.getString(
                    GuestlistStrings.accEditGroup, groupName
                )
            }
        }
    }

    /**
     * Rotates only when the parent is an ExpandableGuestGroupItem with at least one child, so the
     * arrow on an empty group stays still.
     */
    fun rotateIconIfExpandable() {
        if ((parentItem as? ExpandableGuestGroupItem)
                ?.children?.isNotEmpty() == true
        ) {
            rotateExpandIcon()
        }
    }
}
