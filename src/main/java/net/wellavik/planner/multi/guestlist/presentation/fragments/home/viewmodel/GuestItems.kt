package net.wellavik.planner.multi.guestlist.presentation.fragments.home.viewmodel

import net.wellavik.planner.multi.guestlist.presentation.commons.model.Guest
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestListGroup
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.model.GuestGroupItem

/**
 * The all-guests group first, then one group per group of the list with its guests; guests of no
 * known group show only under all guests.
 */
fun generateGuestItems(
    groups: List<GuestListGroup>,
    guests: List<Guest>,
    groupOf: (Guest) -> Int?,
    onPositionChanged: (Int?) -> Unit
): Sequence<GuestGroupItem> =
    sequenceOf(GuestGroupItem(GuestListGroup(GuestListGroup.allGroupId()), guests, onPositionChanged)) +
        groups.asSequence().map { group -> GuestGroupItem(group, guests.filter { groupOf(it) == group.id }, onPositionChanged) }

/** Position of the guest's own group, else of all guests; -1 if the guest isn't listed. */
fun List<GuestGroupItem>.getGuestPositionBy(guestId: Int): Int =
    indexOfLast { item -> item.guests.any { it.id == guestId } }

/** Position of the group's item, -1 if none. */
fun List<GuestGroupItem>.getGroupPositionBy(groupId: Int): Int = indexOfFirst { it.group.id == groupId }
