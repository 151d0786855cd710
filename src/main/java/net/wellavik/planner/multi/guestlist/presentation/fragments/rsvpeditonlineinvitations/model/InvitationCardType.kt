package net.wellavik.planner.multi.guestlist.presentation.fragments.rsvpeditonlineinvitations.model

/**
 * The links an invitation can include: the wedding website and the RSVP request.
 */
enum class InvitationCardType {
    WEDDING_WEBSITE,
    RSVP_REQUEST
}
