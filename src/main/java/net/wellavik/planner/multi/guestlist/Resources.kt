package net.wellavik.planner.multi.guestlist

/**
 * The guest list's resource holders, each one type of the app's R.
 */
typealias GuestlistStrings = R.string
typealias GuestlistConfig = R.color
typealias GuestlistIds = R.id
typealias GuestlistPlurals = R.plurals

/** View types of the guest rows: the layout each one inflates. */
object GuestlistViewTypes {
    val actionItem = R.layout.action
    val guestGroup = R.layout.guest_group
    val guestItem = R.layout.guest_item
    val pendingGuestsBanner = R.layout.pending_guests_banner
}
