/*
 * Drives the guest, group and event use cases of GuestModule end to end against the backend, using
 * the Koin graph from GuestModuleTestBase. Each test expects the backend to start from the same
 * data: three guests on the home list, pending guests 3 and 5, and guest 4 related to guest 1. The
 * home helper reads the guest list and the guest helper reads one guest's form data, and every
 * write is checked by reading it back. Failure cases use blockingGet and check for Failure,
 * because value() would throw on them.
 */
package net.wellavik.core.domain.guest

import com.google.gson.JsonObject
import net.wellavik.core.domain.guest.usecases.addeventsetting.AddEventSettingContract
import net.wellavik.core.domain.guest.usecases.addgroup.AddGroupContract
import net.wellavik.core.domain.guest.usecases.addgueststoevent.AddGuestsToEventContract
import net.wellavik.core.domain.guest.usecases.confirmguest.ConfirmGuestContract
import net.wellavik.core.domain.guest.usecases.deleteevent.DeleteEventContract
import net.wellavik.core.domain.guest.usecases.deletegroup.DeleteGroupContract
import net.wellavik.core.domain.guest.usecases.deleteguest.DeleteGuestContract
import net.wellavik.core.domain.guest.usecases.editeventsetting.EditEventSettingContract
import net.wellavik.core.domain.guest.usecases.editgroup.EditGroupContract
import net.wellavik.core.domain.guest.usecases.editgueststatusforevent.EditGuestStatusForEventContract
import net.wellavik.core.domain.guest.usecases.getallguests.GetAllGuestsUseCase
import net.wellavik.core.domain.guest.usecases.getevent.GetEventContract
import net.wellavik.core.domain.guest.usecases.geteventanalytics.GetEventAnalyticsContract
import net.wellavik.core.domain.guest.usecases.geteventanalytics.GetEventAnalyticsErrors
import net.wellavik.core.domain.guest.usecases.geteventsettingforminfo.GetEventSettingFormInfoContract
import net.wellavik.core.domain.guest.usecases.geteventsettingformtrackinginfo.GetEventSettingFormTrackingInfoContract
import net.wellavik.core.domain.guest.usecases.getgrouplist.GetGroupListContract
import net.wellavik.core.domain.guest.usecases.getguestsnotaddedtoevent.GetGuestsNotAddedToEventContract
import net.wellavik.core.domain.guest.usecases.getlistofguests.GetListOfGuestsContract
import net.wellavik.core.domain.guest.usecases.getnewguestforminfo.GetNewGuestFormInfoContract
import net.wellavik.core.domain.guest.usecases.getpendingguestlist.GetPendingGuestListContract
import net.wellavik.core.domain.guest.usecases.ignoreguest.IgnoreGuestContract
import net.wellavik.core.domain.guest.usecases.importguest.ImportGuestContract
import net.wellavik.core.domain.guest.usecases.linkrelatedguest.LinkRelatedGuestContract
import net.wellavik.core.domain.guest.usecases.moveguesttogroup.MoveGuestToGroupUseCase
import net.wellavik.core.domain.guest.usecases.removeguestfromevent.RemoveGuestFromEventContract
import net.wellavik.core.domain.guest.usecases.saveguest.SaveGuestContract
import net.wellavik.core.domain.guest.usecases.searchguest.SearchGuestContract
import net.wellavik.core.domain.guest.usecases.unlinkrelatedguest.UnlinkRelatedGuestContract
import net.wellavik.libraries.base.classes.Failure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuestsGroupsEventsTest : GuestModuleTestBase() {

    /**
     * Calls GetAllGuestsUseCase with the class to parse into and returns the home JSON. Its
     * guestList array supplies the names.
     */
    private fun home() = koin.get<GetAllGuestsUseCase>()(JsonObject::class).value()

    /**
     * Reads the guest object from the new-guest form for an existing id.
     */
    private fun guest(id: Int) = koin.get<GetNewGuestFormInfoContract>().execute(id, JsonObject::class).value().getAsJsonObject("guest")

    @Test
    fun guestListAndPendingList() {
        assertEquals(listOf("Ana", "Juan", "Tomás"), home().names("guestList"))
        // The pending ids 3 and 5 are read from their own list. The three guests listed for id 1
        // all have status 0.
        assertEquals(listOf(3, 5), koin.get<GetPendingGuestListContract>().execute(JsonObject::class).value().ids("guests"))
        assertEquals(listOf(0, 0, 0), koin.get<GetListOfGuestsContract>().execute(1).value().map { it.status })
    }

    @Test
    fun addEditAndDeleteAGuest() {
        val save = koin.get<SaveGuestContract>()
        // A null id creates a guest and returns its new id. Saving again with that id updates the
        // guest, and an empty eventIds list removes its events.
        val id = save.execute(null, mapOf("name" to "Eva", "groupId" to 2, "eventIds" to listOf(1)), JsonObject::class).value()["id"].asInt
        save.execute(id, mapOf("name" to "Eva Paz", "email" to "eva@x.ar", "eventIds" to listOf<Int>()), JsonObject::class).value()
        assertEquals("Eva Paz", guest(id)["name"].asString)
        assertEquals(0, guest(id).getAsJsonArray("eventIds").size())
        // A create with only an email is expected to fail.
        assertTrue(save.execute(null, mapOf("email" to "x@x.ar"), JsonObject::class).blockingGet() is Failure)
        // Deletion takes a list of ids. Afterwards the home list holds its three starting names
        // again.
        koin.get<DeleteGuestContract>().execute(listOf(id)).value()
        assertEquals(listOf("Ana", "Juan", "Tomás"), home().names("guestList"))
    }

    @Test
    fun confirmOrIgnorePendingGuests() {
        // Confirming guest 3 adds one name to the home list, ignoring guest 5 adds none, and the
        // pending list ends up empty. Confirming guest 1, which is not pending, fails.
        koin.get<ConfirmGuestContract>().execute(listOf(3)).value()
        koin.get<IgnoreGuestContract>().execute(listOf(5)).value()
        assertEquals(listOf("Ana", "Juan", "Lola", "Tomás"), home().names("guestList").sorted())
        assertEquals(0, koin.get<GetPendingGuestListContract>().execute(JsonObject::class).value().ids("guests").size)
        assertTrue(koin.get<ConfirmGuestContract>().execute(listOf(1)).blockingGet() is Failure)
    }

    @Test
    fun searchGuests() {
        // The query AN matches two names regardless of case.
        assertEquals(listOf("Ana", "Juan"), koin.get<SearchGuestContract>().execute("AN", JsonObject::class).value().map { it["name"].asString })
    }

    @Test
    fun unlinkAndLinkARelatedGuest() {
        // Unlinking guest 4 from guest 1 leaves guest 1 with no related ids. A second unlink
        // fails, and linking again restores 4 as the only related id.
        koin.get<UnlinkRelatedGuestContract>().execute(4, 1).value()
        assertEquals(0, guest(1).getAsJsonArray("relatedGuestIds").size())
        assertTrue(koin.get<UnlinkRelatedGuestContract>().execute(4, 1).blockingGet() is Failure)
        koin.get<LinkRelatedGuestContract>().execute(listOf(4), 1).value()
        assertEquals(4, guest(1).getAsJsonArray("relatedGuestIds").single().asInt)
    }

    @Test
    fun importGuests() {
        // Each imported guest is a map of fields, and one of them gives only a name.
        koin.get<ImportGuestContract>().execute(listOf(mapOf("name" to "Leo"), mapOf("name" to "Mía", "email" to "mia@x.ar"))).value()
        assertTrue(home().names("guestList").containsAll(listOf("Leo", "Mía")))
    }

    @Test
    fun createEditDeleteGroupsAndMoveGuests() {
        // After guest 2 is moved into the new group and the group is deleted, the groupId key must
        // be absent. A JSON null would be a JsonNull object, not Kotlin null.
        val id = koin.get<AddGroupContract>().execute("Trabajo", JsonObject::class).value()["id"].asInt
        koin.get<EditGroupContract>().execute(id, "Oficina", JsonObject::class).value()
        koin.get<MoveGuestToGroupUseCase>()(listOf(2), id).value()
        assertEquals(id, guest(2)["groupId"].asInt)
        assertTrue("Oficina" in koin.get<GetGroupListContract>().execute(JsonObject::class).value().map { it["name"].asString })
        koin.get<DeleteGroupContract>().execute(id).value()
        assertTrue(guest(2)["groupId"] == null)
    }

    @Test
    fun createEditDeleteEventsWithTheirGuestsFormAndAnalytics() {
        // Adding an event returns its id directly. The edit flips trackMeals and seatingChart, and
        // the form reflects the new values; with a null id the form has an empty title.
        val id = koin.get<AddEventSettingContract>().execute("Fiesta", trackMeals = true, seatingChart = false).value()
        koin.get<EditEventSettingContract>().execute(id, "Fiesta grande", trackMeals = false, seatingChart = true).value()
        val form = koin.get<GetEventSettingFormInfoContract>()
        assertEquals(true, form.execute(id, JsonObject::class).value()["seatingChart"].asBoolean)
        assertEquals("", form.execute(null, JsonObject::class).value()["title"].asString)
        assertTrue(koin.get<GetEventSettingFormTrackingInfoContract>().execute(id, JsonObject::class).value()["javascript"].asString.isNotEmpty())
        // Guests 1 and 2 are added, guest 1 gets status 1, and guest 2 is removed. That leaves 2
        // and 4 as the guests not in the event.
        koin.get<AddGuestsToEventContract>().execute(listOf(1, 2), id).value()
        koin.get<EditGuestStatusForEventContract>().execute(listOf(1), id, 1).value()
        koin.get<RemoveGuestFromEventContract>().execute(listOf(2), id).value()
        assertEquals(listOf(2, 4), koin.get<GetGuestsNotAddedToEventContract>().execute(id, JsonObject::class).value().ids("guests"))
        assertEquals("Fiesta grande", koin.get<GetEventContract>().execute(id, JsonObject::class).value()["title"].asString)
        // Read with blockingFirst, because this use case emits a stream rather than a Single, so
        // value() does not apply. The one guest with status 1 counts as confirmed.
        val analytics = koin.get<GetEventAnalyticsContract>().execute(id, JsonObject::class).blockingFirst()
        assertEquals(1, (analytics as net.wellavik.libraries.base.classes.Success).value.getAsJsonObject("attendanceInfo")["confirmed"].asInt)
        // After deletion the analytics call emits a Failure with GetEventAnalyticsErrors.Error
        // rather than throwing.
        koin.get<DeleteEventContract>().execute(id).value()
        val gone = koin.get<GetEventAnalyticsContract>().execute(id, JsonObject::class).blockingFirst()
        assertTrue((gone as Failure).error is GetEventAnalyticsErrors.Error)
    }
}
