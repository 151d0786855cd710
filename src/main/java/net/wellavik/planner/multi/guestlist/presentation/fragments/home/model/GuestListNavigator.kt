package net.wellavik.planner.multi.guestlist.presentation.fragments.home.model

/**
 * Where the guest list home was opened from.
 */
sealed class GuestListNavigator {
    object Home : GuestListNavigator()
}
