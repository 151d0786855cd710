package net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.model

import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestEvent
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestListGroup

/**
 * A guest as the form edits it; relatedGuestIds are the guests who come with this one.
 */
data class GuestInfo(
    val id: Int? = null,
    val name: String = "",
    val email: String? = null,
    val groupId: Int? = null,
    val eventIds: List<Int> = emptyList(),
    val relatedGuestIds: List<Int> = emptyList()
)

/**
 * The guest form: the guest when one is edited, and the groups and events to pick from.
 */
class GuestForm(
    val guest: GuestInfo? = null,
    val groups: List<GuestListGroup> = emptyList(),
    val events: List<GuestEvent> = emptyList()
)
