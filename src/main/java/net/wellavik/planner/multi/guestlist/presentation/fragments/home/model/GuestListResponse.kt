package net.wellavik.planner.multi.guestlist.presentation.fragments.home.model

import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking
import net.wellavik.planner.multi.guestlist.presentation.commons.model.Guest
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestEvent
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestListGroup
import net.wellavik.planner.multi.guestlist.presentation.commons.model.PendingGuestsBanner

/**
 * The guest list home as the use case reads it.
 */
class GuestListResponse(
    val guestList: List<Guest> = emptyList(),
    val groupList: List<GuestListGroup> = emptyList(),
    val eventList: List<GuestEvent> = emptyList(),
    val banner: PendingGuestsBanner? = null,
    val showOnboarding: Boolean = false,
    val trackingInfo: NativeDataTracking = NativeDataTracking()
)
