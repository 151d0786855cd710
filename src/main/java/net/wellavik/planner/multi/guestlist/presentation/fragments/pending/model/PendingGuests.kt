package net.wellavik.planner.multi.guestlist.presentation.fragments.pending.model

import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking
import net.wellavik.planner.multi.guestlist.presentation.commons.model.Guest

/**
 * Guests who answered the RSVP link and wait to be confirmed or ignored.
 */
class PendingGuests(
    val guests: List<Guest> = emptyList(),
    val trackingInfo: NativeDataTracking = NativeDataTracking()
)
