/*
 * Exercises three home-screen card view models against a BackendStub, each resolved from the Koin
 * graph that startHomeKoin builds. Every test calls get() and then reads card or state through
 * latest(), which idles the main looper so posted values are visible. The stub and Koin are
 * created with each test instance and torn down after it. The review test also stops the stub
 * partway through, so its second load fails.
 */
package net.wellavik.launcher.presentation.homescreen

import net.wellavik.launcher.presentation.base.mvvm.ViewState2
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.checklist.viewmodel.ChecklistCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.dresses.viewmodel.DressesCardViewModel
import net.wellavik.launcher.presentation.homescreen.cards.factory.cards.review.viewmodels.ReviewCardViewModel
import net.wellavik.stubs.backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeChecklistDressesReviewCardsTest {

    /**
     * Started first because startHomeKoin needs the stub's URL for the presentation modules.
     */
    private val stub = BackendStub.start()
    private val koin = startHomeKoin(stub, RecordingTracking())

    @After
    fun tearDown() {
        // Koin is stopped so the next test instance can call startKoin again.
        stopKoin()
        stub.stop()
    }

    @Test
    fun checklistCardLoadsAndATaskCheckedIsCompleted() {
        val vm = koin.get<ChecklistCardViewModel>()
        vm.get()
        val first = vm.card.latest()!!.tasks.first()
        // The checklist fixture starts with none of its five tasks completed.
        assertEquals(0 to 5, vm.card.latest()!!.let { it.completedCount to it.totalCount })

        // Completing the first pending task is posted through taskUpdated before the card is
        // reloaded.
        vm.updateTask(first)
        assertEquals(true, vm.taskUpdated.latest()!!.isCompleted)
        vm.get()
        assertEquals(1, vm.card.latest()!!.completedCount)
        // After reloading, the completed count rises to 1 and the checked task no longer appears
        // among the listed tasks.
        assertEquals(false, vm.card.latest()!!.tasks.any { it.id == first.id })
    }

    @Test
    fun dressesCardLoadsTheSelectedDresses() {
        val vm = koin.get<DressesCardViewModel>()
        vm.get()
        assertEquals(listOf(true, false), vm.card.latest()!!.dresses.map { it.isSelected })
        assertEquals(ViewState2.ViewStateIdle, vm.state.latest())
    }

    @Test
    fun reviewVendorCardLoadsAndAFailureShowsTheError() {
        val vm = koin.get<ReviewCardViewModel>()
        vm.get()
        assertEquals(2, vm.card.latest()!!.secondCount)
        // With the backend gone, the next load ends in an error state with both fields null.
        stub.stop()
        vm.get()
        assertEquals(ViewState2.ViewStateError(null, null), vm.state.latest())
    }
}
