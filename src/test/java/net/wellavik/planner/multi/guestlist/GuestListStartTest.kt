/*
 * Drives the guest list screens of the launched app under Robolectric. home() starts the app
 * logged in on the guest list with the native guest list flag set, and waits until the group list
 * shows rows. Each test then reads views, taps rows or toolbar items, and idles the main looper so
 * that posted work runs before it asserts. menu() and eventForm() move from screen to screen by
 * taking the child fragment that a tap adds. Saves are checked through the requests that
 * AppStart.backend records, or through fragments leaving their fragment manager.
 */
package net.wellavik.planner.multi.guestlist

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import net.wellavik.libraries.lib_design_system.views.gpedittext.GPEditText
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.AddTableFragment
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.EventAnalyticsFragment
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.EventFormDialogFragment
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.SettingsDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The guest list as a logged-in user opens it from its link, the console serving the native guest list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class GuestListStartTest : AppStartTest() {

    /** The guest list home, its groups listed. */
    private fun home(): Fragment = AppStart.shownScreen(AppStart.launchLoggedIn("https://www.casamientos.com.ar/tools/Guests", "native_guestlist_enabled"))!!.also {
        // Polling until rows exist keeps tests from reading the list before the groups are loaded
        // and bound. rows() lays the list out again on every poll.
        AppStart.waitFor { it.requireView().findViewById<RecyclerView>(R.id.recyclerView).rows().isNotEmpty() }
    }

    /**
     * Runs the tasks queued on the paused main looper, so clicks and fragment transactions take
     * effect before the next line.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A RecyclerView has no child views until it is laid out, so AppStart.layOut runs first. Only
     * the children it then holds are returned, not every adapter item.
     */
    private fun RecyclerView.rows(): List<View> = AppStart.layOut(this, 4000).let { (0 until childCount).map(::getChildAt) }

    /** A row's text: a group row's name, a guest row's own. */
    private fun View.text() = ((this as? TextView) ?: findViewById(R.id.nameText)).text.toString()

    /**
     * Fires the toolbar item by id and idles so the fragment transaction commits. It returns the
     * last child fragment, so the item must add a child fragment of this one and nothing may be
     * added after it. The callers' casts fail otherwise.
     */
    private fun Fragment.menu(item: Int): Fragment {
        requireView().findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0)
        idle()
        return childFragmentManager.fragments.last()
    }

    @Test
    fun aGroupTappedShowsItsGuestsUnderTheTitledListAndThePendingBanner() {
        val view = home().requireView()
        assertEquals("Invitados", view.findViewById<MaterialToolbar>(R.id.toolbar).title)
        // The count and the message sit in two TextViews, so they are joined with one space and
        // compared as one sentence.
        assertEquals("2 invitados esperan tu confirmación", "${view.findViewById<TextView>(R.id.tvNum).text} ${view.findViewById<TextView>(R.id.tvMessage).text}")
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        // single fails if no laid-out row, or more than one, reads "Amigos (1)".
        val friends = list.rows().single { it.text() == "Amigos (1)" }
        // Both the expand icon and the edit icon of the group row must have a drawable set.
        assertTrue(listOf(R.id.expandIcon, R.id.editIcon).all { friends.findViewById<ImageView>(it).drawable != null })
        // After the click and idle, the group expands in place. Its guest appears as the next row,
        // read through nameText, and the other groups keep their order.
        friends.performClick()
        idle()
        assertEquals(listOf("Todos los invitados (3)", "Familia (2)", "Amigos (1)", "Juan"), list.rows().map { it.text() })
    }

    @Test
    fun aTableOfAnyTypeNamedAndSavedFromTheHomeMenu() {
        // The cast fails if the add table item opens any other screen.
        val form = home().menu(R.id.actionAddTable) as AddTableFragment
        val view = form.requireView()
        // Taps the row labelled "Otra". The result, checked next, lists the row labels: the four
        // table types in order.
        val types = AppStart.tapRow(view.findViewById(R.id.recyclerView), "Otra")
        assertEquals(listOf("Redonda", "Cuadrada", "Rectangular", "Otra"), types)
        view.findViewById<GPEditText>(R.id.nameInput).text = "Mesa dulce"
        // This form saves through action_save, while the event form uses menu_save.
        view.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        // Saved: the form is closed rather than showing the sizes a table takes, and the list refreshed.
        val saved = { AppStart.backend.received.dropWhile { !(it.startsWith("POST ") && it.endsWith("guestlist/event/1/table")) }.any { it.endsWith("guestlist/home") } }
        // The predicate skips recorded requests up to the POST to event 1's table endpoint, then
        // looks for a later request ending in guestlist/home. A home reload sent before the POST
        // therefore does not count.
        AppStart.waitFor(saved)
        // isAdded is false once the form has been removed from its fragment manager. saved() is
        // checked again so that the assertion covers both.
        assertTrue(!form.isAdded && saved())
    }

    /** The analytics of the first event, its form opened from the settings button. */
    private fun eventForm(home: Fragment): Pair<EventAnalyticsFragment, EventFormDialogFragment> {
        val analytics = home.menu(R.id.actionEventAnalytics) as EventAnalyticsFragment
        // A non-empty title shows that the analytics content has been loaded and bound.
        AppStart.waitFor { analytics.requireView().findViewById<TextView>(R.id.titleView).text.isNotEmpty() }
        assertTrue(analytics.requireView().findViewById<ImageView>(R.id.settingsButton).drawable != null)
        analytics.requireView().findViewById<View>(R.id.settingsButton).performClick()
        idle()
        // There must be exactly one event form among the analytics' child fragments.
        val form = analytics.childFragmentManager.fragments.filterIsInstance<EventFormDialogFragment>().single()
        // Waits on the adapter's item count, not on laid-out rows, before the form is returned.
        AppStart.waitFor { form.requireView().findViewById<RecyclerView>(R.id.rvSettings).adapter!!.itemCount > 0 }
        return analytics to form
    }

    @Test
    fun theEventsListsSettingsListTheirAddButton() {
        val form = eventForm(home()).second
        // Tapping the "Listas" row opens a SettingsDialogFragment as a child of the form.
        AppStart.tapRow(form.requireView().findViewById(R.id.rvSettings), "Listas")
        val lists = form.childFragmentManager.fragments.filterIsInstance<SettingsDialogFragment>().single().requireView()
        AppStart.waitFor { lists.findViewById<RecyclerView>(R.id.rvSettings).adapter!!.itemCount > 0 }
        // takeIf gives null when the list is not visible, so the comparison below then fails.
        val shown = lists.findViewById<RecyclerView>(R.id.rvSettings).takeIf { it.visibility == View.VISIBLE }
        // The only row is the add button, so the event has no lists yet.
        assertEquals(listOf("Añadir lista"), shown?.let { list -> list.rows().map { it.text() } })
    }

    @Test
    fun anEventSavedInItsFormClosesItsOldAnalytics() {
        // The same home instance is kept so that its child fragments can be checked after the
        // save.
        val home = home()
        val (analytics, form) = eventForm(home)
        form.requireView().findViewById<GPEditText>(R.id.titleInput).text = "Civil"
        form.requireView().findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_save, 0)
        // The check is by identity, so another analytics instance opened later does not count. The
        // wait ends only when this exact one is gone.
        AppStart.waitFor { home.childFragmentManager.fragments.none { it === analytics } }
        assertTrue(home.childFragmentManager.fragments.none { it === analytics })
        // Opened again, the analytics show the event's new title.
        assertEquals("Civil", eventForm(home).first.requireView().findViewById<TextView>(R.id.titleView).text)
    }
}
