/*
 * Runs EventAnalyticsViewModel and EventFormViewModel from Koin against AppStart.backend, whose
 * data carries over between this class's tests. Event 1's analytics are loaded with its settings,
 * and an unknown event id ends in an analytics error. The form refuses an empty title, creates an
 * event, edits event 1, and removes it, after which loading event 1 fails.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.analytics

import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.multi.guestlist.GuestListTestBase
import net.wellavik.planner.multi.guestlist.presentation.commons.model.EventFormInfo
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.model.AnalyticsErrorResponse
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.model.EventAnalyticsResponse
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.viewmodel.EventAnalyticsViewModel
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.model.EventFormContent
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.model.EventFormError
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.viewmodel.EventFormViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner

/** In name order: the second removes the event that the first reads (the stand-in is shared by the class). */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class EventAnalyticsAndFormTest : GuestListTestBase() {

    @Test
    fun analyticsLoadWithSettingsAndAMissingEventFails() {
        // 1 is the event id, the event that the later test edits and removes.
        val viewModel = koin.get<EventAnalyticsViewModel> { parametersOf(1) }
        // states() records only what is emitted after it starts observing, so it must come before
        // the loads. Rx runs on the trampoline, so each load has finished when its call returns.
        val states = viewModel.getViewState().states()
        viewModel.loadEventAnalytics()
        viewModel.loadEventSettings()
        // last<T>() picks the newest Content value of that type, so the analytics and the settings
        // are read even though they arrive as separate states.
        val analytics = states.last<EventAnalyticsResponse>()
        assertEquals(3, analytics.attendanceInfo.total)
        // The group counts, 2 and 1, add up to the attendance total of 3.
        assertEquals(listOf(2, 1), analytics.groupsInfo.itemList.map { it.count })
        assertTrue(states.last<EventFormInfo>().settings.isMenuEnabled)

        val missing = koin.get<EventAnalyticsViewModel> { parametersOf(99) }
        // onRetry starts the load by itself. With id 99 the final state is an Error holding
        // EventAnalyticsErrorWrapper.
        missing.onRetry()
        assertTrue((missing.getViewState().value as ViewState.Error).error is AnalyticsErrorResponse.EventAnalyticsErrorWrapper)
    }

    @Test
    fun eventsCreatedEditedRefusedAndRemoved() {
        val create = koin.get<EventFormViewModel> { parametersOf(null) }
        // An empty title gives an Error with EventFormError.Invalid. The same view model then
        // saves once it has a title.
        create.saveEvent("", menuEnabled = false, tableEnabled = false)
        assertTrue((create.viewState.value as ViewState.Error).error is EventFormError.Invalid)
        create.saveEvent("Fiesta", menuEnabled = true, tableEnabled = false)
        assertEquals(EventFormContent.Saved, (create.viewState.value as ViewState.Content<*>).value)

        val edit = koin.get<EventFormViewModel> { parametersOf(1) }
        // The save comes before loadFormInfo, so the loaded info shows the new title and the
        // swapped flags.
        edit.saveEvent("Civil", menuEnabled = false, tableEnabled = true)
        edit.loadFormInfo()
        val info = ((edit.viewState.value as ViewState.Content<*>).value as EventFormContent.Loaded).info
        assertEquals("Civil", info.eventInfo.title)
        assertEquals(false to true, info.settings.isMenuEnabled to info.settings.isTableEnabled)
        edit.removeEvent()
        edit.loadFormInfo()
        // After removeEvent, loading event 1 gives an Error, which is why this test must run after
        // the analytics test.
        assertTrue(edit.viewState.value is ViewState.Error)
    }
}
