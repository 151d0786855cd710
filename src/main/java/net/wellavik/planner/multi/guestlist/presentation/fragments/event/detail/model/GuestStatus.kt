package net.wellavik.planner.multi.guestlist.presentation.fragments.event.detail.model

import net.wellavik.planner.multi.guestlist.presentation.commons.model.Guest
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestListGroup

/**
 * The guests of an event grouped by their answer; its id is negative so it never meets a real
 * group's.
 */
class GuestStatus(val status: Guest.Status) : GuestListGroup(-1 - status.ordinal) {
    override fun canEdit(): Boolean = false
}
