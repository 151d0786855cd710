/*
 * Tests the checklist feature against a local backend stub, using a Koin context whose HTTP, task,
 * deal and vendor modules all point at the stub's URL. Tracking goes into a list, and feature
 * config answers false to every call. View-model tests call methods directly and read LiveData
 * after idling the Robolectric main looper. Screen tests add fragments to a bare activity and act
 * through their views, dialogs and snackbar. Assertions check both the shown state and the request
 * lines the stub recorded. setUp must run before any koin.get, and tearDown stops Koin, the stub
 * and the Rx overrides so the next test starts fresh.
 */
package net.wellavik.planner.multi.checklist

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import com.google.android.material.snackbar.Snackbar
import java.lang.reflect.Proxy
import java.time.Duration
import net.wellavik.core_navigation.navigation_structure.di.CoreNavigationModule
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.planner.lib.legacy.providers.LegacyFlagProvider
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.ChecklistFragment
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.ChecklistItem
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.FeatureFlags
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.TaskRowItem
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.TaskDetailFragment
import net.wellavik.planner.ui.di.PlannerUiModule
import net.wellavik.planner.ui.fragments.selectors.custom.CustomSelectorFragment
import net.wellavik.planner.ui.fragments.selectors.views.SelectorBottomSheetFragment
import net.wellavik.planner.ui.views.check.CheckView
import org.robolectric.shadows.ShadowDialog
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.ManageTaskFragment
import net.wellavik.planner.multi.checklist.presentation.fragments.searchtasks.SearchTasksFragment
import androidx.recyclerview.widget.RecyclerView
import java.util.GregorianCalendar
import android.widget.TextView
import net.wellavik.core.core_domain_deal.di.DealModule
import net.wellavik.core.core_domain_tracking.deeplink.DeepLinkTracker
import net.wellavik.core.core_domain_vendor.di.VendorModule
import net.wellavik.launcher.tracking.deeplink.DeepLinkTrackingState
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libraries.lib_events.di.EventsModule
import net.wellavik.libs.core_domain_task.di.TaskModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.planner.multi.checklist.di.ChecklistModule
import net.wellavik.planner.multi.checklist.presentation.commons.models.Banner
import net.wellavik.planner.multi.checklist.presentation.commons.models.TaskDetail
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.CheckListState
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.ChecklistViewModel2
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.TaskFilter
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.model.ManageTaskContent
import net.wellavik.planner.multi.checklist.presentation.fragments.managetask.viewmodel.ManageTaskViewModel
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model.TaskDetailState
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.viewmodel.TaskDetailViewModel2
import net.wellavik.planner.multi.checklist.presentation.views.BannerAccommodationView
import net.wellavik.planner.multi.checklist.presentation.views.BannerWebsiteView
import net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.viewmodel.AddRelatedExpenseUiModels.Item
import net.wellavik.planner.multi.checklist.presentation.fragments.addnewexpense.viewmodel.AddNewExpenseViewModel
import net.wellavik.stubs.backend.BackendStub
import okhttp3.CookieJar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChecklistTest {

    /**
     * Started when the test instance is built; JUnit 4 builds a new instance for each test method,
     * so each test gets its own stub, which tearDown stops.
     */
    private val stub = BackendStub.start()
    /**
     * Holds event names and scripts handed to the tracking bridge, in call order; checklistTab
     * counts the entries containing "checklist".
     */
    private val tracked = mutableListOf<String>()
    /**
     * Assigned in setUp; reading it before then throws.
     */
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        // Work scheduled on Schedulers.io() now runs synchronously on the calling thread, so a
        // view-model call has finished its I/O by the time it returns; tearDown undoes this with
        // RxJavaPlugins.reset().
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Records instead of sending: track and trackInWebView append to tracked, while reload and
        // loadUrl do nothing.
        val tracking = object : TrackingBridge {
            override fun track(event: String, params: Map<String, Serializable>?) { tracked += event }
            override fun reload() = Unit
            override fun trackInWebView(javascript: String, callback: ((String) -> Unit)?) { tracked += javascript }
            override fun loadUrl(url: String, onLoaded: (() -> Unit)?) = Unit
        }
        // startKoin registers a global context; without stopKoin in tearDown, the next test's
        // startKoin would fail because one is already running.
        koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(
                HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
                PreferencesModule.instance,
                EventsModule.getEventsModule(),
                module {
                    // Built on the Robolectric application's ConnectivityManager, with null as the
                    // second argument.
                    single<NetworkManager> { NetworkStatusChecker(get<Context>().getSystemService(ConnectivityManager::class.java), null) }
                    single<TrackingBridge> { tracking }
                    single<DeepLinkTracker> { DeepLinkTrackingState() }
                    single<FeatureConfig> {
                        // A dynamic proxy whose handler ignores the method and arguments, so every
                        // call on it returns false and each boolean flag reads as off.
                        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeatureConfig::class.java)) { _, _, _ -> false } as FeatureConfig
                    }
                },
                PlannerUiModule.getPlannerUiModule(),
                CoreNavigationModule.getCoreNavigationModule(),
                DealModule.getDealModule(stub.url),
                VendorModule.getVendorModule(stub.url, stub.url, lazyOf(stub.url)),
                TaskModule.getTaskModule(stub.url, stub.url),
                ChecklistModule.getChecklistModule()
            )
        }.koin
    }

    @After
    fun tearDown() {
        // The order mirrors setUp in reverse: Koin first so nothing resolves the stub after it
        // stops, then the Rx handlers.
        stopKoin()
        stub.stop()
        RxJavaPlugins.reset()
    }

    /**
     * Idles the main looper first, so values posted to the main thread are delivered, then reads
     * the current value, which is null if nothing was ever set.
     */
    private fun <T> LiveData<T>.now(): T? = shadowOf(Looper.getMainLooper()).idle().let { value }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lists are diffed off the main thread: waits (up to two seconds) until the check holds. */
    private fun settled(check: () -> Boolean): Boolean {
        // 100 rounds of idle, check and a 20 ms sleep; returns true as soon as the check holds and
        // false after the last round, so callers wrap it in assertTrue.
        repeat(100) { idle(); if (check()) return true; Thread.sleep(20) }
        return false
    }

    private fun show(fragment: androidx.fragment.app.Fragment): View {
        // Each call builds a new activity, so calling show twice in one test hosts the fragments
        // in separate activities.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so requireView works right after; the
        // idle then runs work the fragment posted while starting.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment.requireView()
    }

    /**
     * Clicks BUTTON_NEGATIVE unless told otherwise; the cast throws if the latest dialog is not an
     * androidx AlertDialog.
     */
    private fun confirmLatestDialog(button: Int = DialogInterface.BUTTON_NEGATIVE) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    /**
     * Throws ClassCastException when the state is not Content, for example while it is still
     * loading.
     */
    private fun ChecklistViewModel2.shown() = (viewState().now() as ViewState.Content<*>).value

    /**
     * Skips items marked removed, so a task swiped away but not yet deleted for good no longer
     * appears.
     */
    private fun ChecklistViewModel2.titles() =
        taskGroups().flatMap { it.taskGroup.items }.filter { !it.isRemoved }.map { it.title }

    @Test
    fun checklistTab() {
        val viewModel = koin.get<ChecklistViewModel2>()
        viewModel.loadTasks(TaskFilter.TODO)
        val todo = viewModel.shown() as CheckListState.GroupsFiltered
        assertEquals(listOf("12 months before", "6 months before", "1 month before"), todo.groups.map { it.taskGroup.title })
        assertEquals("2 tasks postponed", viewModel.postponementBanner()?.title)
        assertTrue(tracked.single().contains("checklist"))

        // Swiped to done, then shown under done.
        viewModel.setTaskCompleted(1, true)
        // Marking task 1 completed raises the header's completed count from 0 to 1; the DONE
        // filter then lists only "Book the venue".
        assertEquals(1, viewModel.headerData()?.completedTasks)
        viewModel.setTaskStatus(TaskFilter.DONE)
        assertEquals(listOf("Book the venue"), ((viewModel.shown() as CheckListState.GroupsFiltered).groups.flatMap { it.taskGroup.items }).map { it.title })

        // Category filter and status "all".
        viewModel.setTaskStatus(TaskFilter.ALL)
        // With status ALL and category "Music", the state switches to TasksFilteredByCategory and
        // holds one task.
        viewModel.filterByCategory("Music")
        assertEquals(listOf("Choose the band"), (viewModel.shown() as CheckListState.TasksFilteredByCategory).groups.flatMap { it.taskGroup.items }.map { it.title })

        // Swiped to delete: undo keeps it, deleting for good removes it on the server too.
        viewModel.removeTask(2)
        // removeTask only hides the task; undoRemoveTask brings it back, and removing it again
        // followed by deleteTask removes it for good.
        assertFalse("Hire the photographer" in viewModel.titles())
        viewModel.undoRemoveTask(2)
        assertTrue("Hire the photographer" in viewModel.titles())
        viewModel.removeTask(2)
        viewModel.deleteTask(2)
        // Forcing a refresh makes the next load fetch again; shown() idles so the reload's result
        // is in before the header is read.
        viewModel.setForceRefresh(true)
        viewModel.loadTasks(forceUpdate = false)
        viewModel.shown()
        // Five tasks were listed at first; one was deleted, so the reloaded total is 4 and the
        // photographer task stays gone.
        assertEquals(4, viewModel.headerData()?.totalTasks)
        assertFalse("Hire the photographer" in viewModel.titles())
        // Exactly two tracked entries mention checklist now, one more than after the first load.
        assertEquals(2, tracked.count { it.contains("checklist") })

        // The banner, once its tasks are shown, stays away for five days.
        viewModel.onShowPostponedTasks()
        // Once the postponed tasks are shown, the banner is null right away.
        assertNull(viewModel.postponementBanner())

        // Search finds tasks by any part of their title.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The dialog gets every current task, removed ones included.
        val search = SearchTasksFragment.newInstance(viewModel.taskGroups().flatMap { it.taskGroup.items }, false)
        search.showNow(activity.supportFragmentManager, "search")
        search.requireView().findViewById<EditText>(R.id.etSearchTasks).setText("BOOK")
        // The upper-case "BOOK" matches "Book the venue", so matching ignores case; one row is
        // left.
        assertEquals(1, search.requireView().findViewById<RecyclerView>(R.id.rvSearchTasks).adapter?.itemCount)
    }

    @Test
    fun taskDetail() {
        val viewModel = koin.get<TaskDetailViewModel2>()
        val states = mutableListOf<Any?>()
        // Keeps every Content value (non-Content as null), because later states such as
        // StatusUpdated replace the Detail in viewState, while detail() still needs the last
        // Detail seen.
        viewModel.viewState.observeForever { states += (it as? ViewState.Content<*>)?.value }
        fun shown() = (viewModel.viewState.now() as ViewState.Content<*>).value
        // Calls shown() only to idle the looper, then takes the response of the last Detail state
        // observed.
        fun detail() = shown().let { states.filterIsInstance<TaskDetailState.Detail>().last().response }

        // The id must be set before loadTaskDetail, which loads that task.
        viewModel.setTaskId(2)
        viewModel.loadTaskDetail()
        assertEquals("Hire the photographer", detail().taskDetail.title)
        assertEquals("Studio Luz", detail().recommendedVendors.items.single().name)
        assertTrue(viewModel.hasContent())

        viewModel.completeTask()
        // StatusUpdated carries the new completion flag: true after completeTask, false after
        // uncompleteTask.
        assertEquals(TaskDetailState.StatusUpdated(true), shown())
        viewModel.uncompleteTask()
        assertEquals(TaskDetailState.StatusUpdated(false), shown())

        viewModel.updateNote("Ask for two cameras")
        assertEquals(TaskDetailState.Updated, shown())
        viewModel.loadTaskDetail()
        // A saved note comes back on the next load, and an empty note comes back as an empty
        // string.
        assertEquals("Ask for two cameras", detail().taskDetail.note)
        viewModel.updateNote("")
        viewModel.loadTaskDetail()
        assertEquals("", detail().taskDetail.note)

        viewModel.loadVendorCategories()
        val categories = (shown() as TaskDetailState.VendorCategories).categories
        // Picks the second category offered; the task then shows it as CATEGORY titled
        // "Photographers", and onSecondConfirmation unlinks it back to BUTTON.
        viewModel.selectVendorCategory(categories[1].categoryId)
        assertEquals(TaskDetail.VendorCategoryState.CATEGORY, detail().taskDetail.relatedVendorCategoryState)
        assertEquals("Photographers", detail().relatedVendorCategory.title)
        viewModel.onSecondConfirmation()
        assertEquals(TaskDetail.VendorCategoryState.BUTTON, detail().taskDetail.relatedVendorCategoryState)

        // A new expense joins the budget and is linked.
        val newExpense = koin.get<AddNewExpenseViewModel>()
        // A separate view model saves a "Flowers" expense of 300; the Item it emits supplies the
        // id that links the expense to the task.
        newExpense.save("Flowers", "300")
        viewModel.setRelatedBudget(((newExpense.getViewState().now() as ViewState.Content<*>).value as Item).id)
        assertEquals("Flowers", detail().relatedBudget.category)

        viewModel.deleteTask()
        // Deleting emits Deleted; the same view model can then load another task, whose detail
        // carries an accommodation banner.
        assertEquals(TaskDetailState.Deleted, shown())
        viewModel.setTaskId(3)
        viewModel.loadTaskDetail()
        assertTrue(detail().taskDetail.banner.value is Banner.Accommodation)
    }

    @Test
    fun taskForm() {
        // Created through the form, its first category and period preselected.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Filled in by the form's listeners once the save goes through.
        var createdId: Int? = null
        var created: TaskDetail? = null
        val fragment = ManageTaskFragment().apply {
            setOnTaskCreatedListener { createdId = it }
            setOnTaskSaved { created = it }
        }
        // showNow attaches the dialog synchronously, so its view can be filled right away.
        fragment.showNow(activity.supportFragmentManager, "form")
        fragment.requireView().findViewById<EditText>(R.id.etTaskTitle).setText("Book the DJ")
        // Lets the title change settle before the save click reads it.
        shadowOf(Looper.getMainLooper()).idle()
        fragment.requireView().findViewById<Button>(R.id.btTaskSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The listeners receive id 6 and a detail whose category and period are the first ones,
        // "Venue" and "12 months before", since none was chosen.
        assertEquals(6, createdId)
        assertEquals("Venue" to "12 months before", created?.category?.text to created?.period?.text)

        // Edited: an empty title is refused, a new one saved.
        val viewModel = koin.get<ManageTaskViewModel>()
        fun shown() = (viewModel.viewState.now() as ViewState.Content<*>).value
        // A separate view model instance, filled from the detail the form handed back.
        viewModel.populateFromTaskDetail(created)
        viewModel.setTitle("")
        viewModel.publishValidity()
        // An empty title makes the form invalid, and save then sends no PUT for task 6.
        assertEquals(ManageTaskContent.ManageTaskValidityContent(false), shown())
        viewModel.save()
        assertFalse(stub.received.any { it.startsWith("PUT /checklist/tasks/6") })
        viewModel.setTitle("Book the band")
        viewModel.save()
        val edited = (shown() as ManageTaskContent.ManageTaskResponseContent).task
        // With a non-empty title the save succeeds and returns task 6 under its new title.
        assertEquals(6 to "Book the band", edited.taskId to edited.title)
    }

    @Test
    fun anInvalidTaskFormIsNotLeftLoading() {
        val viewModel = koin.get<ManageTaskViewModel>()
        // Saving a fresh form with nothing entered must end in the invalid state rather than a
        // loading state.
        viewModel.save()
        assertEquals(ManageTaskContent.ManageTaskValidityContent(false), (viewModel.viewState.now() as ViewState.Content<*>).value)
    }

    @Test
    fun bannersOpenTheirUrls() {
        // Built directly on the application context, with no fragment around it.
        val banner = BannerAccommodationView(RuntimeEnvironment.getApplication())
        var opened: String? = null
        banner.zipCode = "1000"
        // GregorianCalendar months start at 0, so month 4 is May, and the dates reach the URL as
        // 2027-05-14 and 2027-05-16.
        banner.checkIn = GregorianCalendar(2027, 4, 14).time
        banner.checkOut = GregorianCalendar(2027, 4, 16).time
        banner.buttonUrl = "https://booking.example/search"
        banner.buttonClicked = { opened = it }
        banner.findViewById<TextView>(R.id.tvAccommodationSubmit).performClick()
        // The click hands back buttonUrl with the zip code and both dates appended as City,
        // CheckInDate1 and CheckOutDate1.
        assertEquals("https://booking.example/search?City=1000&CheckInDate1=2027-05-14&CheckOutDate1=2027-05-16", opened)

        val website = BannerWebsiteView(RuntimeEnvironment.getApplication())
        website.buttonUrl = "https://web.example/website"
        website.bannerClicked = { opened = it }
        website.performClick()
        // The website banner hands back its buttonUrl unchanged when the whole view is clicked.
        assertEquals("https://web.example/website", opened)
    }

    @Test
    fun checklistScreen() {
        val fragment = ChecklistFragment.create(object : LegacyFlagProvider { override fun isFeatureEnabled() = true }, null, true, null)
        val view = show(fragment)
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        // FeatureFlags is the adapter type that exposes currentItems and onItemSwipe.
        val adapter = list.adapter as FeatureFlags
        // Labels each row with its group title, its task title, or else the item's class name,
        // after idling the looper.
        fun rows() = idle().let {
            adapter.currentItems.map { (it as? ChecklistItem)?.taskGroup?.title ?: (it as? TaskRowItem)?.task?.title ?: it.javaClass.simpleName }
        }
        fun position(title: String) = rows().indexOf(title)
        // Header, status switch and postponement banner come first; then each period title is
        // followed by its tasks.
        val grouped = listOf("HeaderItem", "TaskStatusItem", "PostponementBannerItem", "12 months before", "Book the venue", "Hire the photographer",
            "6 months before", "Reserve guest rooms", "Buy the dress", "1 month before", "Choose the band")
        assertTrue(settled { rows() == grouped })

        // Swiped to done: it leaves the to-do list and the server has it done.
        adapter.onItemSwipe(position("Book the venue"), ItemTouchHelper.RIGHT)
        assertTrue(settled { "Book the venue" !in rows() })
        assertTrue(stub.received.any { it.startsWith("PUT /checklist/tasks/1/status") })

        // Swiped to delete: undo brings it back; left alone, the snackbar's timeout deletes it.
        adapter.onItemSwipe(position("Buy the dress"), ItemTouchHelper.LEFT)
        // A left swipe hides the row and shows a snackbar; its action is the undo.
        assertTrue(settled { "Buy the dress" !in rows() })
        fun snackbarAction() = fragment.requireActivity().findViewById<View>(com.google.android.material.R.id.snackbar_action)
        snackbarAction().performClick()
        assertTrue(settled { "Buy the dress" in rows() })
        adapter.onItemSwipe(position("Buy the dress"), ItemTouchHelper.LEFT)
        // Advancing the main looper's clock by five seconds lets the snackbar time out, which
        // sends the DELETE for task 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(stub.received.any { it.startsWith("DELETE /checklist/tasks/4") })

    }

    @Test
    fun checklistScreenCreatesTasks() {
        val fragment = ChecklistFragment.create(object : LegacyFlagProvider { override fun isFeatureEnabled() = true }, null, true, null)
        // The list must be loaded before the create action is used.
        val list = show(fragment).findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as FeatureFlags
        fun rows() = idle().let {
            adapter.currentItems.map { (it as? ChecklistItem)?.taskGroup?.title ?: (it as? TaskRowItem)?.task?.title ?: it.javaClass.simpleName }
        }
        assertTrue(settled { "Choose the band" in rows() })
        // A task created through the form is listed, highlighted.
        fragment.requireView().findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.create, 0)
        idle()
        // The form is a child fragment, found by the tag equal to its class's simple name.
        val form = fragment.childFragmentManager.findFragmentByTag(ManageTaskFragment::class.java.simpleName) as ManageTaskFragment
        form.requireView().findViewById<EditText>(R.id.etTaskTitle).setText("Book the DJ")
        idle()
        form.requireView().findViewById<Button>(R.id.btTaskSave).performClick()
        // The new task appears in the list with highlight set.
        assertTrue(settled { adapter.currentItems.filterIsInstance<TaskRowItem>().any { it.task.title == "Book the DJ" && it.task.highlight } })
    }

    /**
     * Returns the first view of type T in depth-first pre-order, this view included, or null.
     */
    private inline fun <reified T : View> View.firstOf(): T? = views().filterIsInstance<T>().firstOrNull()

    /**
     * Lazy pre-order walk: the view itself, then each child's subtree in child order.
     */
    private fun View.views(): Sequence<View> = sequenceOf(this) +
        ((this as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { group.getChildAt(it).views() } } ?: emptySequence())

    @Test
    fun taskDetailScreen() {
        var deletedAt: Int? = null
        // selectedPosition 5 is what the delete listener reports in
        // taskDetailDeletedAfterConfirmation.
        val fragment = TaskDetailFragment.newInstance(2, null).apply { selectedPosition = 5; setOnPositionChanged { deletedAt = it } }
        val view = show(fragment)
        assertEquals("Hire the photographer", view.findViewById<TextView>(R.id.tvTitle).text.toString())

        // Completed and reopened through the check.
        val status = view.findViewById<TextView>(R.id.tvMarkComplete)
        view.findViewById<CheckView>(R.id.cvCheck).performClick()
        idle()
        // Clicking the check toggles the label between "Completada" and "Marcar como completada".
        assertEquals("Completada", status.text.toString())
        view.findViewById<CheckView>(R.id.cvCheck).performClick()
        idle()
        assertEquals("Marcar como completada", status.text.toString())

        // Note added, edited, deleted.
        val note = view.findViewById<TextView>(R.id.sitNote)
        // Opens the note dialog, types into the first EditText in its view tree, then clicks the
        // default negative button, which saves the note here.
        fun writeNote(text: String) {
            note.performClick()
            ShadowDialog.getLatestDialog().window!!.decorView.firstOf<EditText>()!!.setText(text)
            confirmLatestDialog()
        }
        writeNote("Ask for two cameras")
        assertEquals("Ask for two cameras", note.text.toString())
        writeNote("Ask for three cameras")
        assertEquals("Ask for three cameras", note.text.toString())
        note.performClick()
        // The neutral button clears the note, so the placeholder "Agregar una nota" shows again.
        confirmLatestDialog(DialogInterface.BUTTON_NEUTRAL)
        assertEquals("Agregar una nota", note.text.toString())

        // Vendor category linked through the selector, unlinked after confirmation.
        view.findViewById<View>(R.id.clAddVendorCategory).performClick()
        // The selector is a child fragment found by its class name; invoking its listener with 1
        // picks a category without going through its views.
        idle()
        (fragment.childFragmentManager.findFragmentByTag(CustomSelectorFragment::class.java.simpleName) as CustomSelectorFragment).itemSelectedListener?.invoke(1)
        idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.incVendorOnlyCategorySelected).visibility)
        // Clicking the linked category and confirming with the negative button unlinks it, so the
        // add button shows again.
        view.findViewById<View>(R.id.sitVendorCategory).performClick()
        confirmLatestDialog()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.clAddVendorCategory).visibility)

    }

    @Test
    fun taskDetailShowsTheSameTaskWhenRestored() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, TaskDetailFragment.newInstance(2, null)).commitNow()
        // Saves the activity's state, including its fragments, as a system restore would.
        val state = Bundle().also { controller.saveInstanceState(it) }
        // The new activity recreates the fragment from the bundle, so this is a different
        // TaskDetailFragment instance, still showing task 2.
        val restored = Robolectric.buildActivity(FragmentActivity::class.java).setup(state).get().supportFragmentManager.fragments.filterIsInstance<TaskDetailFragment>().single()
        idle()
        assertEquals("Hire the photographer", restored.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun taskDetailDeletedAfterConfirmation() {
        var deletedAt: Int? = null
        val view = show(TaskDetailFragment.newInstance(2, null).apply { selectedPosition = 5; setOnPositionChanged { deletedAt = it } })
        // Deleted only once confirmed.
        view.findViewById<View>(R.id.ibDeleteTask).performClick()
        idle()
        // Answering with the positive button leaves the task, so the listener is not called.
        confirmLatestDialog(DialogInterface.BUTTON_POSITIVE)
        assertNull(deletedAt)
        view.findViewById<View>(R.id.ibDeleteTask).performClick()
        confirmLatestDialog()
        // The negative button deletes: the listener gets selectedPosition 5 and the stub gets a
        // DELETE for task 2.
        assertEquals(5, deletedAt)
        assertTrue(stub.received.any { it.startsWith("DELETE /checklist/tasks/2") })

        // The accommodation banner opens the booking search for the venue's zip code.
        val accommodation = show(TaskDetailFragment.newInstance(3, null))
        accommodation.findViewById<View>(R.id.tvAccommodationSubmit).performClick()
        idle()
        // The banner's URL goes out through SharedEvents.openUrl; peekContent reads it without
        // consuming the event.
        assertTrue(koin.get<SharedEvents>().openUrl.value!!.peekContent().startsWith("https://booking.example/search?City=1000"))
    }
}
