/*
 * What the guest list home renders from a Content state: loading, the grouped list, a scroll
 * target or the email confirmation result.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.home.model

import net.wellavik.planner.multi.guestlist.presentation.commons.model.MessageOptions
import net.wellavik.planner.multi.guestlist.presentation.commons.model.PendingGuestsBanner

sealed class GuestListContent {
    /**
     * withProgress decides whether the home shows its loading view.
     */
    class Loading(val withProgress: Boolean) : GuestListContent()

    /**
     * openPosition is the adapter position of the guest or group to open, -1 for none.
     */
    class GuestList(
        val items: List<GuestGroupItem>,
        val banner: PendingGuestsBanner?,
        val showOnboarding: Boolean,
        val openPosition: Int
    ) : GuestListContent()

    /**
     * A null position scrolls nowhere.
     */
    class PositionChanged(val position: Int?) : GuestListContent()

    class EmailConfirmation(val messageOptions: MessageOptions?, val isConfirmed: Boolean) : GuestListContent()
}
