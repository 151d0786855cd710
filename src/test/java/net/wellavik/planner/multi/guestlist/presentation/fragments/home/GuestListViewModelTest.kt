/*
 * Loads GuestListViewModel's list with guest 2 opened, then moves guest 1 into group 2. Each step
 * is read from the recorded states: the groups' order, the open position, onboarding, the email
 * confirmation and the tracked calls. The event list is read once the main looper has run.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.home

import android.os.Looper
import net.wellavik.planner.multi.guestlist.GuestListTestBase
import net.wellavik.planner.multi.guestlist.presentation.commons.model.Guest
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.model.GuestListContent
import net.wellavik.planner.multi.guestlist.presentation.fragments.home.viewmodel.GuestListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuestListViewModelTest : GuestListTestBase() {

    @Test
    fun loadsGuestsOpensAGuestConfirmsTheEmailAndMovesGuestsToAGroup() {
        val viewModel = koin.get<GuestListViewModel> { parametersOf("u1") }
        val states = viewModel.viewState.states()

        viewModel.loadGuests(openedGuestId = 2)
        val list = states.last<GuestListContent.GuestList>()
        // All guests, Familia, Amigos; Juan is in Amigos; onboarding on the first visit only.
        assertEquals(listOf(0, 1, 2), list.items.map { it.group.id })
        // The open position is the index of the group holding guest 2, here the third group.
        assertEquals(2, list.openPosition)
        assertTrue(list.showOnboarding)
        assertTrue(states.last<GuestListContent.EmailConfirmation>().isConfirmed)
        // Loading sends exactly one tracked call.
        assertEquals(1, tracked.size)

        // Moving guest 1 into group 2 rebuilds the list. That group, still at position 2 and still
        // open, then holds guests 1 and 2.
        viewModel.moveGuestsToGroup(listOf(Guest(1)), 2)
        val moved = states.last<GuestListContent.GuestList>()
        assertEquals(2, moved.openPosition)
        assertEquals(listOf(1, 2), moved.items[2].guests.map { it.id })
        assertFalse(moved.showOnboarding)
        // The move adds no tracked call, so the count stays at 1.
        assertEquals(1, tracked.size)
        // Events are posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        // eventList is empty until the looper runs, and !! fails if its value is null.
        assertEquals("Ceremonia", viewModel.eventList.value!!.single().title)
    }
}
