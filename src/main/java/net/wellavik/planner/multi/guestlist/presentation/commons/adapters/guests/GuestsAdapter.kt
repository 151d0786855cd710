package net.wellavik.planner.multi.guestlist.presentation.commons.adapters.guests

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestListGroup

/**
 * The guest list rows. Groups can be edited unless guests are being selected.
 */
class GuestsAdapter(
    items: List<IFlexible<*>>?,
    private val isSelectionMode: () -> Boolean,
    private val onEditGroup: (GuestListGroup, Int) -> Unit
) : FlexibleAdapter<IFlexible<*>>(items) {

    fun canEditGroups(): Boolean = !isSelectionMode()

    fun editGroup(group: GuestListGroup, guestCount: Int) = onEditGroup(group, guestCount)
}
