/*
 * Creates a guest through ManageGuestViewModel in event 1 and group 2, linked to guest 2. A second
 * instance built for the new id unlinks guest 2, deletes the guest, and then fails to load it.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest

import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.planner.multi.guestlist.GuestListTestBase
import net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.model.GuestForm
import net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.model.GuestInfo
import net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.viewmodel.ManageGuestViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManageGuestViewModelTest : GuestListTestBase() {

    private fun ManageGuestViewModel.content() = (viewState.value as ViewState.Content<*>).value

    @Test
    fun aGuestAddedInItsEventAndGroupThenUnlinkedAndRemoved() {
        // A null first parameter means a new guest. The loaded form shows 1 as the event id and 2
        // as the group id.
        val add = koin.get<ManageGuestViewModel> { parametersOf(null, 1, null, 2) }
        add.loadForm()
        val form = add.content() as GuestForm
        assertEquals(GuestInfo(groupId = 2, eventIds = listOf(1)), form.guest)
        add.saveGuest(form.guest!!.copy(name = "Rosa", relatedGuestIds = listOf(2)))
        // After the save, the content is the saved GuestInfo carrying the new id; !! fails if it
        // is null.
        val id = (add.content() as GuestInfo).id!!

        val edit = koin.get<ManageGuestViewModel> { parametersOf(id, null, null, null) }
        // The unlink runs before any loadForm, and the form loaded afterwards has no related
        // guests.
        edit.unlinkGuest(2)
        edit.loadForm()
        assertTrue((edit.content() as GuestForm).guest!!.relatedGuestIds.isEmpty())
        edit.deleteGuest()
        edit.loadForm()
        // Once the guest is deleted, loading its form gives an Error.
        assertTrue(edit.viewState.value is ViewState.Error)
    }
}
