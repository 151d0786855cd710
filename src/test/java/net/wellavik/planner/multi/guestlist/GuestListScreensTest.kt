package net.wellavik.planner.multi.guestlist

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.gson.JsonObject
import net.wellavik.core.domain.guest.usecases.getallguests.GetAllGuestsUseCase
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.lib_events.di.EventsModule
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.ImportContactsDialogFragment
import org.json.JSONArray
import org.robolectric.RuntimeEnvironment
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestTable
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.AddTableFragment
import net.wellavik.planner.multi.guestlist.presentation.fragments.manageguest.dialogs.ManageGuestsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The guest list's dialogs shown in an activity, driven through their views.
 */
@RunWith(RobolectricTestRunner::class)
class GuestListScreensTest : GuestListTestBase() {

    private val screen = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar) }
        .setup().get()

    private fun <T : DialogFragment> T.shown() = apply {
        show(screen.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theAddTableFormRefusesAnEmptyTableAndHandsBackTheTable() {
        var table: GuestTable? = null
        val fragment = AddTableFragment.create(0).apply { onTableSelected = { table = it } }.shown()
        val view = fragment.requireView()
        view.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        assertTrue(ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog)
        assertEquals(null, table)

        fragment.view!!.findViewById<net.wellavik.planner.multi.guestlist.presentation.commons.views.CounterInputView>(R.id.counterInput).counter = 6
        view.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        assertEquals(GuestTable(null, "", 6, GuestTable.Type.ROUND), table)
    }

    @Test
    fun theGuestsSavedDialogReportsWhetherItsActionWasTaken() {
        var confirmed: Boolean? = null
        val dialog = ManageGuestsDialog.newInstance { confirmed = it }.shown()
        dialog.requireView().findViewById<android.view.View>(R.id.action).performClick()
        assertEquals(true, confirmed)
    }

    @Test
    fun phoneContactsFilteredSelectedAndImportedAsGuests() {
        koin.loadModules(listOf(EventsModule.getEventsModule()))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        var imported = 0
        val view = ImportContactsDialogFragment.create(null, { imported++ }, {}).shown().requireView()
        assertEquals(true, koin.get<SharedEvents>().getContactsPermissionEvent().value?.peek())
        koin.get<SharedEvents>().getContactsEvent().value = LiveEvent(JSONArray("""[{"name": "Zoe", "email": "zoe@x.ar"}, {"name": "Bruno"}, {"name": "Beto"}]"""))
        view.findViewById<EditText>(R.id.etFilter).setText("b")
        val list = view.findViewById<RecyclerView>(R.id.rvContacts).apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        // Header B, Beto, Bruno: Bruno picked.
        assertEquals(3, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        view.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actionImportContacts, 0)
        assertEquals(1, imported)
        val guests = (koin.get<GetAllGuestsUseCase>()(JsonObject::class).blockingGet() as Success).value.getAsJsonArray("guestList")
        assertTrue(guests.any { it.asJsonObject["name"].asString == "Bruno" })
    }
}
