package net.wellavik.planner.multi.guestlist.presentation.fragments.home.viewmodel

import eu.davidea.flexibleadapter.items.IFlexible
import net.wellavik.planner.multi.guestlist.presentation.commons.adapters.guests.viewholders.bridges.parent.ExpandableGuestGroupItem
import net.wellavik.planner.multi.guestlist.presentation.commons.adapters.guests.viewholders.bridges.parent.GuestItem
import net.wellavik.planner.multi.guestlist.presentation.commons.model.Guest
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestListGroup

/**
 * The all-guests group first, then one group per group of the list with its guests; guests of no
 * known group show only under all guests.
 */
fun generateGuestItems(
    groups: List<GuestListGroup>,
    guests: List<Guest>,
    groupOf: (Guest) -> Int?,
    onPositionChanged: (Int?) -> Unit
): Sequence<ExpandableGuestGroupItem> =
    sequenceOf(ExpandableGuestGroupItem(GuestListGroup(GuestListGroup.allGroupId()), guests, onPositionChanged)) +
        groups.asSequence().map { group ->
            ExpandableGuestGroupItem(group, guests.filter { groupOf(it) == group.id }, onPositionChanged)
        }

/** Position of the group item holding the guest (outside all guests), -1 if none. */
fun List<IFlexible<*>>.getGuestPositionBy(guestId: Int): Int = indexOfFirst { item ->
    item is ExpandableGuestGroupItem && item.group.id != GuestListGroup.allGroupId() &&
        item.children.any { it.guest.id == guestId }
}.takeIf { it >= 0 } ?: indexOfFirst { item -> item is ExpandableGuestGroupItem && item.children.any { it.guest.id == guestId } }

/** Position of the group's item, -1 if none. */
fun List<IFlexible<*>>.getGroupPositionBy(groupId: Int): Int =
    indexOfFirst { it is ExpandableGuestGroupItem && it.group.id == groupId }
