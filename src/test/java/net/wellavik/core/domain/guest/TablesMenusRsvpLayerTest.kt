/*
 * Drives the guest-module use cases through the container inherited from GuestModuleTestBase. Each
 * test resolves contracts with koin.get and unwraps results with value(), or reads the raw result
 * with blockingGet() when a Failure is expected. Tables, menus and lists are created, renamed,
 * filled with guests and deleted, and later reads confirm each step. In the invitation test, the
 * uploaded cover's URL flows into template saving. The send test shows that sending succeeds only
 * once a guest email has been stored. Several checks depend on state kept between calls within one
 * test, such as a table's size, the postponed guest layer and the saved guest count.
 */
package net.wellavik.core.domain.guest

import com.google.gson.JsonObject
import java.io.File
import net.wellavik.core.domain.guest.domain.entities.inputs.InvitationTemplateInput
import net.wellavik.core.domain.guest.domain.entities.inputs.WebsiteInfoInput
import net.wellavik.core.domain.guest.usecases.addguestemail.AddGuestEmailContract
import net.wellavik.core.domain.guest.usecases.addlist.AddListContract
import net.wellavik.core.domain.guest.usecases.addmenuitemtoevent.AddMenuItemToEventContract
import net.wellavik.core.domain.guest.usecases.addtabletoevent.AddTableToEventContract
import net.wellavik.core.domain.guest.usecases.createwebsite.CreateWebsiteContract
import net.wellavik.core.domain.guest.usecases.deletelist.DeleteListContract
import net.wellavik.core.domain.guest.usecases.deletemenu.DeleteMenuContract
import net.wellavik.core.domain.guest.usecases.deletetable.DeleteTableContract
import net.wellavik.core.domain.guest.usecases.editlist.EditListContract
import net.wellavik.core.domain.guest.usecases.editmenuitemtoevent.EditMenuItemToEventContract
import net.wellavik.core.domain.guest.usecases.edittable.EditTableContract
import net.wellavik.core.domain.guest.usecases.getemailconfirmation.GetEmailConfirmationUseCase
import net.wellavik.core.domain.guest.usecases.geteventtable.GetEventTableContract
import net.wellavik.core.domain.guest.usecases.getinvitationinfo.GetInvitationInfoContract
import net.wellavik.core.domain.guest.usecases.getlistoflists.GetListOfListsContract
import net.wellavik.core.domain.guest.usecases.getmenulist.GetMenuListContract
import net.wellavik.core.domain.guest.usecases.getrsvprequestform.GetRsvpRequestFormContract
import net.wellavik.core.domain.guest.usecases.gettablelist.GetTableListContract
import net.wellavik.core.domain.guest.usecases.gettrackinginfoforsharescreen.GetTrackingInfoForShareScreenContract
import net.wellavik.core.domain.guest.usecases.guestlayer.getguestlayerinfo.GetGuestLayerInfoContract
import net.wellavik.core.domain.guest.usecases.guestlayer.saveguestlayerinfo.SaveGuestLayerInfoContract
import net.wellavik.core.domain.guest.usecases.guestlayer.showguestlayerlater.GuestLayerLater2
import net.wellavik.core.domain.guest.usecases.moveguesttolist.MoveGuestToListContract
import net.wellavik.core.domain.guest.usecases.moveguesttomenu.MoveGuestToMenuContract
import net.wellavik.core.domain.guest.usecases.moveguesttotable.MoveGuestToTableContract
import net.wellavik.core.domain.guest.usecases.saveinvitationtemplate.SaveInvitationTemplateContract
import net.wellavik.core.domain.guest.usecases.sendinvitation.SendInvitationContract
import net.wellavik.core.domain.guest.usecases.sendinvitation.SendInvitationErrorResponse
import net.wellavik.core.domain.guest.usecases.sendinvitation.SendInvitationInput
import net.wellavik.core.domain.guest.usecases.sendinvitationmessage.SendInvitationMessageContract
import net.wellavik.core.domain.guest.usecases.sendinvitationmessage.SendInvitationMessageInput
import net.wellavik.core.domain.guest.usecases.uploadinvitationcover.UploadInvitationCoverContract
import net.wellavik.libraries.base.classes.Failure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric provides an Android runtime on the JVM for everything these tests resolve.
 */
@RunWith(RobolectricTestRunner::class)
class TablesMenusRsvpLayerTest : GuestModuleTestBase() {

    @Test
    fun createEditDeleteTablesAndSeatGuestsUpToTheirSize() {
        // Creates a table of size 2 for event 1 and reads its generated id from the returned JSON;
        // every later call addresses the table by this id.
        val id = koin.get<AddTableToEventContract>().execute(1, "round", "Mesa 1", 2, null, JsonObject::class).value()["id"].asInt
        val seat = koin.get<MoveGuestToTableContract>()
        seat.execute(listOf(1, 2), id, 1).value()
        // Guests 1 and 2 already fill the table, so seating a third guest must fail; the raw
        // result is inspected instead of unwrapped because it is expected to be a Failure.
        assertTrue(seat.execute(listOf(4), id, 1).blockingGet() is Failure)
        // The edit has to raise the capacity to at least three, since guest 4 is seated on the
        // next line; doing that seating before this edit would fail as above.
        koin.get<EditTableContract>().execute(1, id, "round", "Mesa novios", 3, 2, JsonObject::class).value()
        seat.execute(listOf(4), id, 1).value()
        // Guests come back in the order they were seated: 1, 2, then 4.
        assertEquals(listOf(1, 2, 4), koin.get<GetEventTableContract>().execute(1, id, JsonObject::class).value().ids("guests"))
        koin.get<DeleteTableContract>().execute(1, id).value()
        // Deleting the only table leaves event 1 with an empty table list.
        assertEquals(0, koin.get<GetTableListContract>().execute(1, JsonObject::class).value().size)
    }

    @Test
    fun createEditDeleteMenusAndListsAndMoveGuests() {
        val menu = koin.get<AddMenuItemToEventContract>().execute(1, "Veggie", JsonObject::class).value()["id"].asInt
        koin.get<EditMenuItemToEventContract>().execute(1, menu, "Vegano", JsonObject::class).value()
        // Guest 1 is assigned to the renamed menu, so the single menu read next must carry both
        // the new title and that guest's id.
        koin.get<MoveGuestToMenuContract>().execute(listOf(1), menu, 1).value()
        val menus = koin.get<GetMenuListContract>().execute(1, JsonObject::class).value()
        assertEquals("Vegano", menus.single()["title"].asString)
        assertEquals(1, menus.single().getAsJsonArray("guestIds").single().asInt)
        koin.get<DeleteMenuContract>().execute(1, menu).value()
        // Lists go through the same create, rename, assign and delete cycle as menus, but only the
        // title is checked.
        val list = koin.get<AddListContract>().execute(1, "Lista A", JsonObject::class).value()["id"].asInt
        koin.get<EditListContract>().execute(1, list, "Lista B", JsonObject::class).value()
        koin.get<MoveGuestToListContract>().execute(listOf(2), list, 1).value()
        assertEquals("Lista B", koin.get<GetListOfListsContract>().execute(1, JsonObject::class).value().single()["title"].asString)
        koin.get<DeleteListContract>().execute(1, list).value()
        assertTrue(koin.get<GetListOfListsContract>().execute(1, JsonObject::class).value().isEmpty())
    }

    @Test
    fun onlineInvitationWithCoverTemplateAndWebsite() {
        // Uploads a throwaway temp file containing plain text; the value returned is the cover
        // URL, which the invitation info must then report as coverUrl.
        val cover = koin.get<UploadInvitationCoverContract>().execute(File.createTempFile("cover", ".jpg").apply { writeText("jpeg") }).value()
        assertEquals(cover, koin.get<GetInvitationInfoContract>().execute(JsonObject::class).value()["coverUrl"].asString)
        // Saving with a null id creates a template that uses the uploaded cover; passing that
        // template's id back on the next line updates it, and the returned title shows the update.
        val template = koin.get<SaveInvitationTemplateContract>().execute(null, InvitationTemplateInput("Clásica", "Vení", cover)).value()
        assertEquals("Moderna", koin.get<SaveInvitationTemplateContract>().execute(template.id, InvitationTemplateInput("Moderna", "", null)).value().title)
        // Only the ending of the form URL is checked, so the host part may vary.
        assertTrue(koin.get<GetRsvpRequestFormContract>().execute().value().url.endsWith("rsvp/form"))
        assertTrue(koin.get<GetTrackingInfoForShareScreenContract>().execute(JsonObject::class).value().has("javascript"))
        // The website URL ends with the first name in lower case: Carla gives web/carla.
        assertTrue(koin.get<CreateWebsiteContract>().execute(WebsiteInfoInput("Carla", "Diego", null)).value().url.endsWith("web/carla"))
        // The confirmation use case is invoked directly as a function, with a section name, and
        // answers true.
        assertTrue(koin.get<GetEmailConfirmationUseCase>()("home").value())
        koin.get<GetEmailConfirmationUseCase>()("home").value()
        // There were two calls above, yet only one received entry mentions emailConfirmation, so
        // the second answer arrives without a new request.
        assertEquals(1, stub.received.count { it.contains("emailConfirmation") })
    }

    @Test
    fun sendAnInvitationAndItsMessage() {
        val send = koin.get<SendInvitationContract>()
        // Builds the same invitation for any guest ids; only the id list varies between the two
        // sends below.
        fun input(vararg ids: Int) = SendInvitationInput(ids.toList(), "Carla", "Diego", 1, "Boda", "Vengan", "Salón", 0, null, true, true, null)
        // With no email stored for these guests, the send fails with InvitationNotSent.
        assertTrue((send.execute(input(1, 2)).blockingGet() as Failure).error is SendInvitationErrorResponse.InvitationNotSent)
        // Storing an email for guest 2 alone is enough for the identical send to succeed, even
        // though guest 1 still has none.
        koin.get<AddGuestEmailContract>().execute(2, "juan@x.ar").value()
        assertTrue(send.execute(input(1, 2)).value())
        assertTrue(koin.get<SendInvitationMessageContract>().execute(SendInvitationMessageInput(listOf(1, 2), "¡Los esperamos!")).value())
    }

    @Test
    fun guestLayerShowPostponeAndSave() {
        val info = koin.get<GetGuestLayerInfoContract>()
        // The guest layer starts out with show set to true.
        assertTrue(info.execute(JsonObject::class).value()["show"].asBoolean)
        // GuestLayerLater2 is invoked as a function; after it runs, the layer reports show as
        // false.
        koin.get<GuestLayerLater2>()().value()
        assertFalse(info.execute(JsonObject::class).value()["show"].asBoolean)
        // The count of 120 saved here is read back as guestCount.
        koin.get<SaveGuestLayerInfoContract>().execute(120).value()
        assertEquals(120, info.execute(JsonObject::class).value()["guestCount"].asInt)
    }
}
