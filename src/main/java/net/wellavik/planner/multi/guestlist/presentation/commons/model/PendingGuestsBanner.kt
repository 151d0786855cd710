/*
 * The number of pending guests, with an optional title for the banner.
 */
package net.wellavik.planner.multi.guestlist.presentation.commons.model

data class PendingGuestsBanner(val pendingNumber: Int, val title: String? = null)
