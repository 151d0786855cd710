/*
 * Tests the guest-list dialogs, and the guest-list home, inside Robolectric activities that use a
 * Material Components theme, with the koin and stub inherited from GuestListTestBase. Each dialog
 * is either shown on one shared activity or put through a save-and-restore cycle, then driven by
 * clicks and toolbar menu actions. Checks read view texts and visibility, callbacks and data read
 * back through a use case. The home test resets the Rx plugins so the app runs on its own threads,
 * then polls with AppStart.waitFor, reading the stub's recorded requests to see that the list is
 * loaded again.
 */
package net.wellavik.planner.multi.guestlist

import android.Manifest
import android.os.Looper
import android.view.View
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import net.wellavik.launcher.start.AppStart
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.gson.JsonObject
import net.wellavik.core.domain.guest.usecases.getallguests.GetAllGuestsUseCase
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.ImportContactsDialogFragment
import net.wellavik.libraries.lib_design_system.views.gpedittext.GPEditText
import net.wellavik.planner.multi.guestlist.presentation.commons.viewmodels.menuform.MenuFormViewModel
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.EventAnalyticsFragment
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.EventFormDialogFragment
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.meals.MealsDialog
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.SettingsDialogFragment
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormDialog
import org.json.JSONArray
import org.koin.core.parameter.parametersOf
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

    /**
     * The theme is set before setup so it applies when views are inflated; Material components
     * expect a MaterialComponents theme.
     */
    private fun themed() = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar) }

    /**
     * Created once per test instance and shared by every dialog shown through shown().
     */
    private val screen = themed().setup().get()

    /** [dialog] shown, then as the system restores it after the process died: from the saved state, its view models new. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : DialogFragment> restored(dialog: T): T {
        val state = android.os.Bundle()
        // Shows the dialog under the tag "restored", idles so it attaches, then saves the
        // activity's state into the bundle.
        themed().setup().also { dialog.show(it.get().supportFragmentManager, "restored"); idle() }.saveInstanceState(state)
        // A second activity built from the bundle recreates the dialog from its saved arguments,
        // so the returned instance is not the one passed in; the cast is unchecked.
        return themed().setup(state).get().supportFragmentManager.findFragmentByTag("restored").also { idle() } as T
    }

    private fun <T : DialogFragment> T.shown() = apply {
        // Shows the dialog with no tag on the shared activity, idles so its view exists, and
        // returns the same dialog.
        show(screen.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun RecyclerView.laidOut() = apply {
        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind its rows; without
        // it findViewHolderForAdapterPosition returns null.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Reads every row's text; this throws if a row is not a TextView or is not laid out within the
     * 1920-pixel height.
     */
    private fun RecyclerView.texts() = laidOut().let { (0 until adapter!!.itemCount).map { i -> (findViewHolderForAdapterPosition(i)!!.itemView as android.widget.TextView).text.toString() } }

    @Test
    fun eventAnalyticsShowTheEventAndOpenItsForm() {
        val analytics = EventAnalyticsFragment.newInstance(1).shown()
        val view = analytics.requireView()
        assertEquals("Ceremonia", view.findViewById<android.widget.TextView>(R.id.titleView).text)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.menuSection).visibility)
        view.findViewById<View>(R.id.settingsButton).performClick()
        idle()
        // The settings button opens the event form as a child of the analytics fragment.
        val form = analytics.childFragmentManager.fragments.filterIsInstance<EventFormDialogFragment>().single()
        assertEquals("Ceremonia", form.requireView().findViewById<GPEditText>(R.id.titleInput).text)
        // Meals, seating chart, lists, remove; meals opens its settings.
        val settings = form.requireView().findViewById<RecyclerView>(R.id.rvSettings)
        // Four rows for an event being edited; the first one, meals, opens a settings dialog.
        assertEquals(4, settings.texts().size)
        settings.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(1, form.childFragmentManager.fragments.filterIsInstance<SettingsDialogFragment>().size)
    }

    @Test
    fun eventAnalyticsRestoredShowTheirEvent() {
        val analytics = restored(EventAnalyticsFragment.newInstance(1))
        assertEquals("Ceremonia", analytics.requireView().findViewById<android.widget.TextView>(R.id.titleView).text)
    }

    @Test
    fun anEventFormRestoredStillEditsItsEvent() {
        val form = restored(EventFormDialogFragment.newInstance(1))
        assertEquals("Ceremonia", form.requireView().findViewById<GPEditText>(R.id.titleInput).text)
        // Meals, seating chart, lists, remove: the rows of an event being edited.
        assertEquals(4, form.requireView().findViewById<RecyclerView>(R.id.rvSettings).texts().size)
    }

    @Test
    fun theMealsSettingsListTheMenusAndAddOneThroughTheForm() {
        var closedWithChanges = 0
        // Meals settings for event 1, with both view models taken from koin for event 1;
        // onDismissCallback counts the closes.
        val settings = SettingsDialogFragment.create(
            sourceType = 1,
            switchChecked = true,
            titleResId = R.string.meals_settings_title,
            listTitleResId = R.string.meals_settings_empty_title,
            buttonTitleResId = R.string.meals_settings_add,
            basicInputFormTitleResId = R.string.meals_settings_empty_selection_title,
            basicInputFormHintResId = R.string.meals_settings_empty_description,
            viewModel = koin.get<MealsDialog> { parametersOf(1) },
            basicInputFormConfig = koin.get<MenuFormViewModel> { parametersOf(1) },
            onDismissCallback = { closedWithChanges++ }
        ).shown()
        val list = settings.requireView().findViewById<RecyclerView>(R.id.rvSettings)
        // With no menus yet, the only row is the add row.
        assertEquals(listOf("Añadir menú"), list.texts())

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        // Clicking the add row opens a BasicInputFormDialog as a child of the settings dialog.
        val form = settings.childFragmentManager.fragments.filterIsInstance<BasicInputFormDialog>().single()
        form.requireView().findViewById<GPEditText>(R.id.inputField).text = "Vegano"
        form.requireView().findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actionSave, 0)
        idle()
        // The saved menu is listed ahead of the add row.
        assertEquals(listOf("Vegano", "Añadir menú"), list.texts())
        settings.dismiss()
        idle()
        // Dismissing after the add calls the callback exactly once.
        assertEquals(1, closedWithChanges)
    }

    @Test
    fun theAddTableFormRefusesAnEmptyTableAndHandsBackTheTable() {
        var table: GuestTable? = null
        val fragment = AddTableFragment.create(0).apply { onTableSelected = { table = it } }.shown()
        val view = fragment.requireView()
        // Saving with the counter untouched is refused with an alert, and onTableSelected is never
        // called.
        view.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        assertTrue(ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog)
        assertEquals(null, table)

        // With a counter of 6, save hands back a new round table: null id, empty name, six seats.
        fragment.view!!.findViewById<net.wellavik.planner.multi.guestlist.presentation.commons.views.CounterInputView>(R.id.counterInput).counter = 6
        view.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        assertEquals(GuestTable(null, "", 6, GuestTable.Type.ROUND), table)
    }

    @Test
    fun aTableFormRestoredStillEditsItsTable() {
        // Restored with table id 5 and size 8, the form still shows the edit title and the remove
        // button.
        val view = restored(AddTableFragment.create(1, tableId = 5, tableSize = 8)).requireView()
        assertEquals("Editar mesa", view.findViewById<MaterialToolbar>(R.id.toolbar).title)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.removeButton).visibility)
    }

    @Test
    fun theGuestsSavedDialogReportsWhetherItsActionWasTaken() {
        var confirmed: Boolean? = null
        val dialog = ManageGuestsDialog.newInstance { confirmed = it }.shown()
        // Clicking the dialog's action view reports true to the callback.
        dialog.requireView().findViewById<android.view.View>(R.id.action).performClick()
        assertEquals(true, confirmed)
    }

    @Test
    fun phoneContactsFilteredSelectedAndImportedAsGuests() {
        // Granted before the dialog starts, which then asks for the phone's contacts through
        // SharedEvents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        var imported = 0
        val view = ImportContactsDialogFragment.create(null, { imported++ }, {}).shown().requireView()
        assertEquals(true, koin.get<SharedEvents>().getContactsPermissionEvent().value?.peek())
        // Posts three contacts as a JSON array, as the main screen would; only Zoe has an email.
        koin.get<SharedEvents>().getContactsEvent().value = LiveEvent(JSONArray("""[{"name": "Zoe", "email": "zoe@x.ar"}, {"name": "Bruno"}, {"name": "Beto"}]"""))
        // Filtering by "b" keeps Beto and Bruno and drops Zoe.
        view.findViewById<EditText>(R.id.etFilter).setText("b")
        val list = view.findViewById<RecyclerView>(R.id.rvContacts).apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        // Header B, Beto, Bruno: Bruno picked.
        assertEquals(3, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        view.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actionImportContacts, 0)
        // Importing calls the callback once, and the guest list read through the use case then
        // contains Bruno.
        assertEquals(1, imported)
        val guests = (koin.get<GetAllGuestsUseCase>()(JsonObject::class).blockingGet() as Success).value.getAsJsonArray("guestList")
        assertTrue(guests.any { it.asJsonObject["name"].asString == "Bruno" })
    }

    /** The guest list home that its link opens; the app's calls run on its own threads, as in the app. */
    private fun home(): androidx.fragment.app.Fragment {
        // Undoes any Rx scheduler handlers set earlier, so the app's calls run on their own
        // schedulers.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        // Starts the app logged in with the guest-list link and the named flag; the screen it ends
        // on must be present.
        return AppStart.shownScreen(AppStart.launchLoggedIn("https://www.casamientos.com.ar/tools/Guests", "native_guestlist_enabled"))!!
    }

    /** Whether the list was loaded again after the request [request]. */
    private fun reloadedAfter(request: String) = stub.received.dropWhile { !it.contains(request) }.any { it.startsWith("GET") && it.contains("guestlist/home") }

    @Test
    fun theHomeMenuOpensItsScreensAndAnImportRefreshesTheListAndIsConfirmed() {
        // Registers a contacts content provider under the contacts authority, so the main screen
        // has phone contacts to hand over.
        Robolectric.setupContentProvider(net.wellavik.launcher.presentation.screens.main.MainScreenAlertsTest.Contacts::class.java, android.provider.ContactsContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val home = home()
        val menu = home.requireView().findViewById<MaterialToolbar>(R.id.toolbar).menu
        // Each action opens one child fragment, in the order add table, event analytics, import
        // contacts.
        listOf(R.id.actionAddTable, R.id.actionEventAnalytics, R.id.actionImportContacts).forEach { menu.performIdentifierAction(it, 0) }
        // The main screen hands the import the phone's contacts.
        AppStart.waitFor { home.childFragmentManager.fragments.getOrNull(1)?.view?.findViewById<android.widget.TextView>(R.id.titleView)?.text?.isNotEmpty() == true &&
            home.childFragmentManager.fragments.getOrNull(2)?.view?.findViewById<RecyclerView>(R.id.rvContacts)?.adapter?.itemCount == 2 }
        assertEquals(listOf(AddTableFragment::class, EventAnalyticsFragment::class, ImportContactsDialogFragment::class), home.childFragmentManager.fragments.map { it::class })
        assertEquals("Ceremonia", home.childFragmentManager.fragments[1].requireView().findViewById<android.widget.TextView>(R.id.titleView).text)

        // Picks the second listed contact, then imports it.
        val import = home.childFragmentManager.fragments.filterIsInstance<ImportContactsDialogFragment>().single().requireView()
        import.findViewById<RecyclerView>(R.id.rvContacts).laidOut().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        import.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actionImportContacts, 0)
        // Waits for the home list to be fetched again after the import request.
        AppStart.waitFor { reloadedAfter("guestlist/import") }
        assertTrue(reloadedAfter("guestlist/import"))
        // The import ends with a ManageGuestsDialog as the newest child.
        assertTrue(home.childFragmentManager.fragments.last() is ManageGuestsDialog)
    }
}
