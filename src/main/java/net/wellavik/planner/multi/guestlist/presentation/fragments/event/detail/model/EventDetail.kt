package net.wellavik.planner.multi.guestlist.presentation.fragments.event.detail.model

import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking
import net.wellavik.planner.multi.guestlist.presentation.commons.model.Guest
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestListGroup

/**
 * An event with its guests (and their answers), lists and menus.
 */
class EventDetail(
    val id: Int = 0,
    val title: String? = null,
    val trackMeals: Boolean = false,
    val seatingChart: Boolean = false,
    val guests: List<Guest> = emptyList(),
    val lists: List<GuestListGroup> = emptyList(),
    val menus: List<GuestListGroup> = emptyList(),
    val trackingInfo: NativeDataTracking = NativeDataTracking()
)
