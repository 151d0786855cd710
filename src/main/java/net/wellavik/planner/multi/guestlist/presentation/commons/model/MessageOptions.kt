package net.wellavik.planner.multi.guestlist.presentation.commons.model

/**
 * What the screen asked the email confirmation for (e.g. sending an RSVP), handed back with its
 * answer.
 */
data class MessageOptions(val action: String? = null, val guestIds: List<Int> = emptyList())
