/*
 * PendingViewModel loads pending guests 3 and 5 and drops each one as it is confirmed or ignored.
 * The lambda it is built with runs once after the last guest is ignored. SendLinkViewModel's
 * screen tracking brings the tracked calls to two.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.pending

import net.wellavik.planner.multi.guestlist.GuestListTestBase
import net.wellavik.planner.multi.guestlist.presentation.fragments.pending.model.PendingGuests
import net.wellavik.planner.multi.guestlist.presentation.fragments.pending.viewmodel.PendingViewModel
import net.wellavik.planner.multi.guestlist.presentation.fragments.sendlink.viewmodel.SendLinkViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PendingAndSendLinkTest : GuestListTestBase() {

    @Test
    fun pendingGuestsConfirmedOrIgnoredUntilNoneIsLeft() {
        var done = 0
        // The lambda passed through Koin counts its calls.
        val viewModel = koin.get<PendingViewModel> { parametersOf({ done++ }) }
        val states = viewModel.viewState.states()
        viewModel.loadPendingGuests()
        assertEquals(listOf(3, 5), states.last<PendingGuests>().guests.map { it.id })
        viewModel.confirmGuests(listOf(3))
        assertEquals(listOf(5), states.last<PendingGuests>().guests.map { it.id })
        viewModel.ignoreGuests(listOf(5))
        assertEquals(1, done)

        koin.get<SendLinkViewModel>().trackScreen()
        // The count covers every call tracked in this test, from the pending steps and from
        // trackScreen together.
        assertEquals(2, tracked.size)
    }
}
