package net.wellavik.planner.multi.guestlist.presentation.commons.adapters.guests

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestListGroup

/**
 * The guest list rows. Groups can be edited unless guests are being selected. A tapped group row
 * opens or closes its guests (FlexibleAdapter attaches row clicks only when it has a listener).
 */
class GuestsAdapter(
    items: List<IFlexible<*>>?,
    private val isSelectionMode: () -> Boolean,
    private val onEditGroup: (GuestListGroup, Int) -> Unit
) : FlexibleAdapter<IFlexible<*>>(items, FlexibleAdapter.OnItemClickListener { _, _ -> false }) {

    fun canEditGroups(): Boolean = !isSelectionMode()

    fun editGroup(group: GuestListGroup, guestCount: Int) = onEditGroup(group, guestCount)
}
