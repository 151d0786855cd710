/*
 * Runs the whole app through AppStartTest to check the checklist screens. Each test serves
 * remote-config flags, logs in, launches MainActivity on the checklist link and drives the screens
 * that open from it. These cover the postponed tasks, a task's detail with its deals, edit form,
 * related expense and vendor search, the task search, and the floating button. Each helper waits
 * through AppStart.until with a lambda that returns null until the awaited view or fragment is
 * ready, and it returns that value.
 */
package net.wellavik.planner.multi.checklist

import android.view.View
import ar.com.casamientos.launcher.R
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.presentation.screens.main.MainActivity
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.AddPostponementTasksFragment
import net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.AddRelatedExpenseFragment
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.ChecklistFragment
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.ManageTaskFragment
import net.wellavik.planner.multi.checklist.presentation.fragments.searchtasks.SearchTasksFragment
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.TaskDetailFragment
import net.wellavik.planner.multi.home.presentation.fragments.HomeScreenFragment
import net.wellavik.planner.ui.fragments.selectors.custom.CustomSelectorFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The checklist as a logged-in user opens it from the app's start: its link, with the native checklist served on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class ChecklistStartTest : AppStartTest() {
    /**
     * Set by checklist(), so a test has to call checklist() or detail() before using it.
     */
    private lateinit var activity: MainActivity

    private fun checklist(vararg served: String): ChecklistFragment {
        // Marks every given key and native_checklist_enabled as served true before logging in and
        // launching.
        FirebaseRemoteConfig.getInstance().served += (served.toList() + "native_checklist_enabled").associateWith { true }
        AppStart.logIn()
        activity = AppStart.launch("https://www.casamientos.com.ar/tools/Tasks") as MainActivity
        return AppStart.shownScreen(activity) as ChecklistFragment
    }

    /** The shown row of [list] whose texts include [text], once it is shown. */
    private fun row(list: RecyclerView, text: String): View = AppStart.until { AppStart.rows(list).firstOrNull { text in it.second }?.first }

    /** The detail of the checklist's task [title], opened from its row, once it shows the task. */
    private fun detail(title: String): TaskDetailFragment {
        // Opens the checklist itself, so a test using detail() must not call checklist() as well.
        val checklist = checklist()
        row(checklist.requireView().findViewById(R.id.recyclerView), title).performClick()
        // Waits for a detail whose old title equals the task title exactly, not just for any
        // detail screen.
        return AppStart.until {
            (AppStart.shownScreen(activity) as? TaskDetailFragment)?.takeIf { it.view?.findViewById<TextView>(R.id.tvOldTitle)?.text?.toString() == title }
        }
    }

    /**
     * Waits until the child fragment with this tag exists and has a view, so requireView() on the
     * result does not throw.
     */
    private fun Fragment.child(tag: String): Fragment = AppStart.until { childFragmentManager.findFragmentByTag(tag)?.takeIf { it.view != null } }

    /** Links the vendor [category] to the task of [detail] and opens its hired box's vendor search. */
    private fun vendorSearch(detail: TaskDetailFragment, category: String): View {
        detail.requireView().findViewById<View>(R.id.clAddVendorCategory).performClick()
        // The category selector is found by its class's simple name, and the wanted category row
        // is tapped.
        row(detail.child(CustomSelectorFragment::class.java.simpleName).requireView().findViewById(R.id.rvVendorCategories), category).performClick()
        // The hired box is tapped only once it is shown, and the search it opens is read from the
        // vendor_search child.
        AppStart.until { detail.requireView().findViewById<View>(R.id.cvAddHiredVendor).takeIf { it.isShown } }.performClick()
        return detail.child("vendor_search").requireView()
    }

    @Test
    fun thePostponedTasksAreOfferedAndAdded() {
        val checklist = checklist()
        val list = checklist.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        row(list, "Add them").findViewById<View>(R.id.btPostponementAdd).performClick()
        val sheet = checklist.child(AddPostponementTasksFragment::class.java.simpleName).requireView()
        val tasks = sheet.findViewById<TextView>(R.id.tvPostponedTasks)
        // Empty text maps to null, which keeps the wait going until both postponed tasks are
        // listed, one per line.
        assertEquals("Send save-the-dates\nTaste the menu", AppStart.until { tasks.text.toString().ifEmpty { null } })
        sheet.findViewById<View>(R.id.btPostponedAdd).performClick()
        // The lookup is the check here: it waits until the added task appears as a row.
        row(list, "Taste the menu")
    }

    @Test
    fun aTasksDetailShowsItsDeals() {
        val deals = detail("Hire the photographer").requireView().findViewById<RecyclerView>(R.id.rvDealList)
        row(deals, "Free tasting")
        // The wait for the second deal ensures both rows are bound before their texts are compared
        // in order.
        assertEquals(listOf("10% off your photographer For couples of the app", "Free tasting Book a visit"), AppStart.rows(deals).map { it.second })
        // The one accepted leaves the list.
        row(deals, "10% off").performClick()
        AppStart.until { AppStart.rows(deals).map { it.second }.takeIf { it == listOf("Free tasting Book a visit") } }
    }

    @Test
    fun anEditedTaskIsShownInItsDetail() {
        val detail = detail("Book the venue")
        detail.requireView().findViewById<View>(R.id.ibEditTask).performClick()
        val form = detail.child(ManageTaskFragment::class.java.simpleName).requireView()
        form.findViewById<EditText>(R.id.etTaskTitle).setText("Visit the venue")
        // Save is tapped only once it is enabled, after the title change has been taken in.
        AppStart.until { form.findViewById<View>(R.id.btTaskSave).takeIf { it.isEnabled } }.performClick()
        val title = detail.requireView().findViewById<TextView>(R.id.tvOldTitle)
        AppStart.until { title.text.toString().takeIf { it == "Visit the venue" } }
    }

    @Test
    fun aRelatedExpensePickedIsShownInTheDetail() {
        val detail = detail("Hire the photographer")
        detail.requireView().findViewById<View>(R.id.clAddRelatedExpense).performClick()
        val sheet = detail.child(AddRelatedExpenseFragment::class.java.simpleName)
        row(sheet.requireView().findViewById(R.id.rvAddRelatedExpenseList), "Photography").performClick()
        val estimated = detail.requireView().findViewById<View>(R.id.vEstimatedCost).findViewById<TextView>(R.id.tvValue)
        // Waits until the estimated cost is shown and not empty, and expects 1200 from the picked
        // expense.
        assertEquals("1200", AppStart.until { estimated.text.toString().takeIf { estimated.isShown && it.isNotEmpty() } })
    }

    @Test
    fun aSearchResultOpensItsDetailAndTheSearchCloses() {
        val checklist = checklist()
        row(checklist.requireView().findViewById(R.id.recyclerView), "Choose the band")
        // Fires the toolbar's search item as if it were tapped.
        checklist.requireView().findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.search, 0)
        val tag = SearchTasksFragment::class.java.simpleName
        val search = checklist.child(tag).requireView()
        search.findViewById<EditText>(R.id.etSearchTasks).setText("band")
        row(search.findViewById(R.id.rvSearchTasks), "Choose the band").performClick()
        // The wait ends only when the detail is shown and the search child has also left the
        // fragment manager.
        AppStart.until { (AppStart.shownScreen(activity) as? TaskDetailFragment)?.takeIf { checklist.childFragmentManager.findFragmentByTag(tag) == null } }
    }

    @Test
    fun theFloatingButtonCreatesATask() {
        // Adds the floating-button flag to the ones checklist() always serves.
        val checklist = checklist("fab_checklist_enabled")
        // Checks the button is shown before tapping it.
        activity.findViewById<View>(R.id.floatingAction).apply { assertEquals(true, isShown) }.performClick()
        val form = checklist.child(ManageTaskFragment::class.java.simpleName).requireView()
        form.findViewById<EditText>(R.id.etTaskTitle).setText("Book the DJ")
        AppStart.until { form.findViewById<View>(R.id.btTaskSave).takeIf { it.isEnabled } }.performClick()
        row(checklist.requireView().findViewById(R.id.recyclerView), "Book the DJ")
    }

    @Test
    fun theFloatingButtonLeavesWithTheChecklist() {
        checklist("fab_checklist_enabled")
        activity.onBackPressed()
        AppStart.until { AppStart.shownScreen(activity) as? HomeScreenFragment }
        // AppStart.settle() runs before the check on the button.
        AppStart.settle()
        // Its tap would reach the checklist, which left with its screen.
        assertFalse(activity.findViewById<View>(R.id.floatingAction).isShown)
    }

    @Test
    fun aTasksVendorSearchListsTheVendorsOfItsCategory() {
        val search = vendorSearch(detail("Hire the photographer"), "Photographers")
        search.findViewById<EditText>(R.id.vendorSearchInput).setText("luna")
        // Typing the query must list exactly two vendors, in this order.
        assertEquals(listOf("Fotógrafos Luna 15", "Fotógrafos Luna 35"), AppStart.rowTexts(search.findViewById(R.id.vendorSearchList), R.id.vendorSearchName))
    }

    @Test
    fun aVendorPickedInATasksSearchIsShownAsHired() {
        val detail = detail("Book the venue")
        val search = vendorSearch(detail, "Venues")
        // A partial name is enough to bring up the vendor that is then picked.
        search.findViewById<EditText>(R.id.vendorSearchInput).setText("Sal")
        row(search.findViewById(R.id.vendorSearchList), "Salón Las Flores").performClick()
        // Saved as the task's hired vendor, the reloaded detail shows it in its hired box.
        val name = detail.requireView().findViewById<View>(R.id.incRelatedVendorHired).findViewById<TextView>(R.id.tvVendorName)
        assertEquals("Salón Las Flores", AppStart.until { name.text.toString().takeIf { name.isShown && it.isNotEmpty() } })
    }
}
