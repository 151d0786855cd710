/*
 * Loads RsvpOnlineInvitationsViewModelImpl's templates and wedding info. It saves the single
 * prefilled template and refreshes, so that template becomes the selected one with no unsaved
 * changes. It then deselects a card type and writes the invitation text into a temporary
 * directory.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.rsvpeditonlineinvitations

import java.nio.file.Files
import net.wellavik.planner.multi.guestlist.GuestListTestBase
import net.wellavik.planner.multi.guestlist.presentation.fragments.rsvpeditonlineinvitations.model.InvitationCardType
import net.wellavik.planner.multi.guestlist.presentation.fragments.rsvpeditonlineinvitations.viewmodel.RsvpOnlineInvitationsViewModelImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RsvpOnlineInvitationsViewModelTest : GuestListTestBase() {

    @Test
    fun thePrefilledInvitationSavedAsATemplateAndWrittenWithItsLinks() {
        val viewModel = koin.get<RsvpOnlineInvitationsViewModelImpl>()
        viewModel.loadTemplates()
        assertEquals("Carla", viewModel.weddingInfo.userName)
        assertEquals("¡Nos casamos!", viewModel.templates.single().title)

        viewModel.saveTemplate()
        // Refreshing after the save reloads the templates, so the single template read next is the
        // saved one.
        viewModel.refreshData()
        val saved = viewModel.templates.single()
        assertEquals(saved.id, viewModel.selectedTemplateId)
        assertFalse(viewModel.hasUnsavedChanges())

        viewModel.set(InvitationCardType.WEDDING_WEBSITE, selected = false)
        // Deselecting a card type counts as an unsaved change.
        assertTrue(viewModel.hasUnsavedChanges())
        val dir = Files.createTempDirectory("rsvp").toFile()
        viewModel.saveToFile(dir)
        // invitation.txt holds the title, a blank line, and RSVP_REQUEST.
        assertEquals("¡Nos casamos!\n\nRSVP_REQUEST", dir.resolve("invitation.txt").readText())
    }
}
