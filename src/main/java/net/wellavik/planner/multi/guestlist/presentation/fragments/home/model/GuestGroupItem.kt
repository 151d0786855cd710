package net.wellavik.planner.multi.guestlist.presentation.fragments.home.model

import net.wellavik.planner.multi.guestlist.presentation.commons.model.Guest
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestListGroup

/**
 * A group of the guest list home with its guests; onPositionChanged reports the row's position
 * when it is expanded or collapsed.
 */
class GuestGroupItem(
    val group: GuestListGroup,
    val guests: List<Guest>,
    val onPositionChanged: (Int?) -> Unit
)
