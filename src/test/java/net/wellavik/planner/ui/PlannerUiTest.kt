/*
 * Exercises the planner UI library's views, dialogs, sheets and adapters inside a plain
 * AppCompatActivity under Robolectric. setUp starts Koin with the UI module, the preferences
 * module and a tracking bridge that records each event with its params, then builds and themes a
 * fresh activity; tearDown stops Koin. Helper functions idle the paused main looper and rebuild
 * the activity from a saved-state bundle to check what dialog fragments restore. Another helper
 * lays out a RecyclerView at a fixed size so view holders exist for given positions. Tests drive
 * components through clicks, menu actions and setters, then check texts, visibility, layout
 * params, callbacks and recorded events.
 */
package net.wellavik.planner.ui

import android.animation.AnimationHandler
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import android.text.Spanned
import android.text.style.StrikethroughSpan
import java.io.Serializable
import net.wellavik.libraries.base.classes.ViewState
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.planner.ui.adapters.contactagenda.ContactAgendaAdapter
import net.wellavik.planner.ui.adapters.contactagenda.ContactAgendaItem.ContactAgendaHeader
import net.wellavik.planner.ui.adapters.contactagenda.ContactAgendaItem.ContactItem
import net.wellavik.planner.ui.databinding.CheckListItemBinding
import net.wellavik.planner.ui.di.PlannerUiModule
import net.wellavik.planner.ui.viewholders.checklistitem.CheckListItemViewHolder
import net.wellavik.planner.ui.views.check.CheckView
import net.wellavik.planner.ui.views.checkcard.CheckCardView
import net.wellavik.planner.ui.views.popupmenu.PopUpMenuView
import net.wellavik.planner.ui.views.popupmenu.model.PopUpMenuItemModel
import net.wellavik.planner.ui.extensions.groupByFirstLetter
import net.wellavik.planner.ui.fragments.containersheet.ContainerSheetFragment
import net.wellavik.planner.ui.fragments.modalwebview.ModalWebViewFragment
import net.wellavik.planner.ui.fragments.modalwebview.UserAgentListener
import net.wellavik.planner.ui.fragments.modalwebview.WebViewListener
import net.wellavik.planner.ui.fragments.searcher.model.SearchItem
import net.wellavik.planner.ui.fragments.searcher.model.SearchResults
import net.wellavik.planner.ui.fragments.searcher.viewmodel.SearcherViewModel
import net.wellavik.planner.ui.fragments.selectors.custom.CustomSelectorFragment
import net.wellavik.planner.ui.fragments.selectors.custom.SelectorCustomItem
import net.wellavik.planner.ui.fragments.selectors.model.SelectorItem
import net.wellavik.planner.ui.fragments.selectors.model.SelectorItemImpl
import net.wellavik.planner.ui.fragments.selectors.views.SelectorBottomSheetFragment
import net.wellavik.planner.ui.fragments.selectors.views.SelectorDialog
import net.wellavik.planner.ui.views.alert.AlertTracker
import net.wellavik.planner.ui.views.alert.AlertView
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormDialog
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormEntity
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormItem
import net.wellavik.planner.ui.views.basicinputform.BasicInputFormViewModel
import net.wellavik.planner.ui.views.connectionerror.ConnectionErrorView
import net.wellavik.planner.ui.views.connectionerror.RetryListener
import net.wellavik.planner.ui.views.notification.NotificationDisplay
import net.wellavik.planner.ui.views.snackbar.Snackbar2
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
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlannerUiTest {

    /**
     * Each tracked event with its params, in call order; the connection-error test expects exactly
     * one entry.
     */
    private val tracked = mutableListOf<Pair<String, Map<String, Serializable>?>>()
    private lateinit var koin: Koin
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        val tracking = object : TrackingBridge {
            override fun track(event: String, params: Map<String, Serializable>?) { tracked += event to params }
            override fun reload() = Unit
            override fun trackInWebView(javascript: String, callback: ((String) -> Unit)?) = Unit
            override fun loadUrl(url: String, onLoaded: (() -> Unit)?) = Unit
        }
        koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(PlannerUiModule.getPlannerUiModule(), PreferencesModule.instance, module { single<TrackingBridge> { tracking } })
        }.koin
        controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup creates the views, because Material components check for a
        // Material theme when they are inflated.
        controller.get().setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar)
        activity = controller.setup().get()
    }

    /** The activity built anew from the saved state, as after the process was restored. */
    private fun restored(): AppCompatActivity {
        // saveInstanceState writes the first activity's state, including its fragment manager,
        // into the bundle. A new activity set up from that bundle recreates the dialog fragments
        // that were shown, under their original tags.
        val state = Bundle().also { controller.saveInstanceState(it) }
        // The same theme is applied before setup, and idle lets the restored fragments build their
        // views.
        return Robolectric.buildActivity(AppCompatActivity::class.java)
            .apply { get().setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar) }.setup(state).get().also { idle() }
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Under Robolectric's paused looper, posted work, fragment transactions and dialog dismissals
     * run only when the looper is idled.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun RecyclerView.laidOut() = apply {
        // A RecyclerView created in code has no size until it is measured and laid out. It is laid
        // out at 1080 by 1920 px so holders are bound and findViewHolderForAdapterPosition can
        // return them.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * A row is either a TextView itself or holds its title under one of three ids, tried in order.
     * The first match is used, and the !! fails if no holder is bound at that position.
     */
    private fun RecyclerView.rowText(position: Int): TextView =
        laidOut().findViewHolderForAdapterPosition(position)!!.itemView.let { it as? TextView ?: it.findViewById(IdRes.tv_title) ?: it.findViewById(IdRes.tvItemTitle) ?: it.findViewById(IdRes.tvListTitle) }

    @Test
    fun contactAgendaListsContactsUnderLetterHeaders() {
        // Grouping orders names ignoring case and puts a letter header before each group, giving
        // A, ana, B, Bea, Beto.
        val items = listOf(ContactItem("Beto"), ContactItem("ana"), ContactItem("Bea")).groupByFirstLetter()
        assertEquals(listOf("A", "ana", "B", "Bea", "Beto"), items.map { (it as? ContactAgendaHeader)?.title ?: (it as ContactItem).fullName() })
        // drawSeparator is true only for a contact followed by another contact under the same
        // letter. Bea is followed by Beto, while ana and Beto each end their group.
        assertEquals(listOf(false, true, false), items.filterIsInstance<ContactItem>().map { it.drawSeparator })

        var selections = 0
        val list = RecyclerView(activity).apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
            adapter = ContactAgendaAdapter(items) { selections++ }
        }
        assertEquals("A", list.rowText(0).text)
        // Position 1 is the first contact, ana; clicking marks that item selected and calls the
        // callback once.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue((items[1] as ContactItem).isSelected)
        assertEquals(1, selections)
    }

    @Test
    fun containerSheetPopsItsChildrenBeforeClosingAndSetsTheToolbarTitle() {
        val sheet = ContainerSheetFragment()
        sheet.show(activity.supportFragmentManager, "sheet")
        idle()
        val container = sheet.getContentContainer()!!
        // A child fragment is put in the sheet's content container and on its own back stack, so
        // the first back press has something to pop.
        sheet.childFragmentManager.beginTransaction().add(container.id, Fragment()).addToBackStack(null).commit()
        idle()
        sheet.setToolbarTitle2("Mi cuenta")
        val toolbar = sheet.requireView().findViewById<MaterialToolbar>(IdRes.toolbar)
        assertEquals("Mi cuenta", toolbar.title)

        toolbar.navigationIcon.let { assertTrue(it != null) }
        // The first back press pops the child and leaves the dialog showing; the second press,
        // with an empty back stack, dismisses the sheet and removes it from the activity.
        sheet.dialog!!.onBackPressed()
        idle()
        assertEquals(0, sheet.childFragmentManager.backStackEntryCount)
        assertTrue(sheet.dialog!!.isShowing)
        sheet.dialog!!.onBackPressed()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("sheet"))
    }

    @Test
    fun modalWebViewPreparesEachLoadAndReportsItsDismissal() {
        val prepared = mutableListOf<WebView>()
        var dismissed = false
        // The user-agent listener receives the WebView before each load, which is how prepared
        // counts the loads.
        ModalWebViewFragment.newInstance(
            "https://www.example.com/",
            object : ModalWebViewFragment.ModalWebViewFragmentListener {
                override fun onDismiss() { dismissed = true }
                override fun onCancelled() = Unit
            },
            object : WebViewListener {
                override fun shouldOverrideUrlLoading(webView: WebView, urlString: String) = false
            },
            object : UserAgentListener {
                override fun onBeforeLoadUrl(webView: WebView) { prepared += webView }
            }
        ).also { it.show(activity.supportFragmentManager, "web"); idle() }.apply {
            assertEquals(1, prepared.size)
            // Robolectric's WebView shadow records the last URL passed to loadUrl.
            assertEquals("https://www.example.com/", shadowOf(prepared[0]).lastLoadedUrl)
            // After dismiss and idle, the fragment calls its listener's onDismiss.
            dismiss()
            idle()
        }
        assertTrue(dismissed)
    }

    @Test
    fun selectorDialogKeepsItsTitleWhenRestored() {
        SelectorDialog.create(title = "Lugar").show(activity.supportFragmentManager, "dialog")
        idle()
        // The dialog found after restore is a new instance, so its title must come from saved
        // arguments or state rather than from the original object.
        val dialog = restored().supportFragmentManager.findFragmentByTag("dialog") as SelectorDialog
        assertEquals("Lugar", dialog.requireView().findViewById<MaterialToolbar>(IdRes.toolbar).title)
    }

    @Test
    fun modalWebViewLoadsItsUrlAgainWhenRestored() {
        // Shown with no listeners; after restore, the new WebView is expected to have loaded the
        // URL again.
        ModalWebViewFragment.newInstance("https://www.example.com/", null, null, null).show(activity.supportFragmentManager, "web")
        idle()
        val web = (restored().supportFragmentManager.findFragmentByTag("web") as DialogFragment).requireView()
        assertEquals("https://www.example.com/", shadowOf(web.findViewById<WebView>(IdRes.webView)).lastLoadedUrl)
    }

    @Test
    fun searcherMatchesWholeTitlesIgnoringCase() {
        class Item(override val title: String) : SearchItem
        val searcher = koin.get<SearcherViewModel> { parametersOf(listOf(Item("Ana"), Item("Anabel"))) }
        searcher.search("ana")
        idle()
        // Read after idle, since the results state is checked only once the main looper has run.
        val results = (searcher.state.value as ViewState.Content<*>).value as SearchResults
        assertEquals(listOf("Ana"), results.items.map { it.title })
    }

    @Test
    fun selectorsReportThePickedItem() {
        val picked = mutableListOf<Any>()
        val items = listOf<SelectorItem>(SelectorItemImpl(id = 1, name = "Salón"), SelectorItemImpl(id = 2, name = "Jardín"))

        // The bottom sheet reports the clicked SelectorItem; row 1 is Jardín, so id 2 is appended
        // first.
        SelectorBottomSheetFragment.create(title = "Lugar", items = items, onItemClicked = { picked += it.id })
            .show(activity.supportFragmentManager, "sheet")
        idle()
        (activity.supportFragmentManager.findFragmentByTag("sheet") as SelectorBottomSheetFragment).requireView()
            .findViewById<RecyclerView>(IdRes.rvBottomSheetSelectorList).rowText(1).performClick()

        SelectorDialog.create(title = "Lugar", entityType = "Lugar", items = items, onInputSubmitted = {}, onItemSelected = { picked += it.id })
            .show(activity.supportFragmentManager, "dialog")
        idle()
        val rows = (activity.supportFragmentManager.findFragmentByTag("dialog") as SelectorDialog).requireView().findViewById<RecyclerView>(IdRes.rvItems)
        // Row 0 of the dialog is an add row built from the entity type, so the items shift down by
        // one and row 1 is Salón with id 1.
        assertEquals("Agregar lugar", rows.rowText(0).text)
        rows.rowText(1).performClick()

        // The custom selector's listener argument is appended as it is; the expected list shows
        // the value 1 for position 2.
        CustomSelectorFragment.create("Mesa", listOf(SelectorCustomItem.Item("Redonda", null), SelectorCustomItem.Item("Larga", null)))
            .apply { itemSelectedListener = { picked += it } }
            .show(activity.supportFragmentManager, "custom")
        idle()
        (activity.supportFragmentManager.findFragmentByTag("custom") as CustomSelectorFragment).requireView()
            .findViewById<RecyclerView>(IdRes.rvVendorCategories).laidOut().findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()

        assertEquals(listOf<Any>(2, 1, 1), picked)
        // Each selector closes itself after a pick, so the activity ends with no fragments.
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }

    /**
     * Records each call as text. Only createEntity emits a state, a Submitted item with id 9, and
     * the dialog passes that state on to its result callback.
     */
    private class FormViewModel : BasicInputFormViewModel {
        val state = MutableLiveData<LiveEvent<ViewState>?>()
        val calls = mutableListOf<String>()
        override fun getViewState() = state
        override fun createEntity(name: String) { calls += "create $name"; state.value = LiveEvent(ViewState.Content(BasicInputFormEntity.Submitted(BasicInputFormItem(9, name)))) }
        override fun updateEntity(id: Int, name: String) { calls += "update $id $name" }
        override fun removeEntity(id: Int) { calls += "remove $id" }
        override fun onCleared() = Unit
        override fun onRetry() = Unit
    }

    /**
     * showRemoveAction is on only when editing an existing item; the helper shows the dialog and
     * idles before returning it.
     */
    private fun showForm(viewModel: FormViewModel, item: BasicInputFormItem?, results: MutableList<BasicInputFormEntity>) =
        BasicInputFormDialog.create(item, viewModel, null, { results += it }, null, "Nueva mesa", "Nombre", showRemoveAction = item != null)
            .also { it.show(activity.supportFragmentManager, "form"); idle() }

    @Test
    fun basicInputFormKeepsItsTitleAndRemoveActionWhenRestored() {
        showForm(FormViewModel(), BasicInputFormItem(3, "Mesa 3"), mutableListOf())
        val form = restored().supportFragmentManager.findFragmentByTag("form") as BasicInputFormDialog
        assertEquals("Nueva mesa", form.requireView().findViewById<MaterialToolbar>(IdRes.toolbar).title)
        assertEquals(View.VISIBLE, form.requireView().findViewById<View>(IdRes.llRemoveAction).visibility)
    }

    @Test
    fun basicInputFormCreatesEditsRemovesAndRefusesShortNames() {
        val viewModel = FormViewModel()
        val results = mutableListOf<BasicInputFormEntity>()
        showForm(viewModel, null, results).requireView().apply {
            val toolbar = findViewById<MaterialToolbar>(IdRes.toolbar)
            val input = findViewById<net.wellavik.libraries.lib_design_system.views.gpedittext.GPEditText>(IdRes.inputField)
            // An empty name leaves the save action disabled, and a valid name enables it, so save
            // cannot fire for refused input.
            input.text = ""
            assertFalse(toolbar.menu.findItem(IdRes.actionSave).isEnabled)
            input.text = "Mesa 1"
            assertTrue(toolbar.menu.findItem(IdRes.actionSave).isEnabled)
            // Saving a new item calls createEntity, whose Submitted state ends up in results.
            toolbar.menu.performIdentifierAction(IdRes.actionSave, 0)
            idle()
        }
        assertTrue(results.single() is BasicInputFormEntity.Submitted)

        showForm(viewModel, BasicInputFormItem(3, "Mesa 3"), results).requireView().apply {
            val input = findViewById<net.wellavik.libraries.lib_design_system.views.gpedittext.GPEditText>(IdRes.inputField)
            assertEquals("Mesa 3", input.text)
            // Editing calls updateEntity with the item's id, 3. The remove row opens an
            // AlertDialog, and clicking its positive button makes the dialog call removeEntity.
            input.text = "Mesa tres"
            findViewById<MaterialToolbar>(IdRes.toolbar).menu.performIdentifierAction(IdRes.actionSave, 0)
            findViewById<View>(IdRes.llRemoveAction).performClick()
            idle()
        }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // results holds only the one Submitted entry, since only create emits a state, while calls
        // lists all three operations in order.
        assertEquals(listOf("create Mesa 1", "update 3 Mesa tres", "remove 3"), viewModel.calls)
    }

    @Test
    fun bottomAlertAndSnackbar() {
        val display = koin.get<NotificationDisplay>()
        val tracker = koin.get<AlertTracker>()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val opened = mutableListOf<String>()

        // Clicking the alert hands its link URL to the host's onLinkClicked.
        val alert = display.showAlert(container, null, "Vinculá tu cuenta", 50, "https://www.example.com/link", null, "linkAccounts", object : AlertView.AlertHost {
            override fun onDismissed() = Unit
            override fun onLinkClicked(url: String) { opened += url }
        })!!
        idle()
        assertEquals("Vinculá tu cuenta", alert.findViewById<TextView>(IdRes.baText).text)
        alert.performClick()
        assertEquals(listOf("https://www.example.com/link"), opened)

        // canShow is true for the key before the alert is closed; after setDelay of 0 and
        // trackClose, it turns false.
        assertTrue(tracker.canShow("linkAccounts"))
        tracker.setDelay("linkAccounts", 0)
        tracker.trackClose("linkAccounts")
        assertFalse(tracker.canShow("linkAccounts"))

        // A 1000 ms snackbar is attached to the container, and it is gone from it once two seconds
        // of looper time have passed.
        val snackbar = display.showSnackbar(NotificationDisplay.NotificationRequest(container, "Guardado", duration = 1000))
        assertEquals(Snackbar2.SnackbarType.DEFAULT, snackbar.type)
        assertTrue(snackbar.parent === container)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertNull(snackbar.parent)
    }

    @Test
    fun aTopSnackbarsVerticalOffsetMovesItAwayFromTheTop() {
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        // A top snackbar's top margin is its negative height plus 1 plus the offset; for example,
        // a height of 50 with offset 20 gives -29. The bottom margin stays 0.
        val snackbar = koin.get<NotificationDisplay>().showSnackbar(NotificationDisplay.NotificationRequest(container, "Guardado", verticalOffset = 20))
        val params = snackbar.layoutParams as FrameLayout.LayoutParams
        assertEquals(-snackbar.heightDp + 1 + 20, params.topMargin)
        assertEquals(0, params.bottomMargin)
    }

    @Test
    fun connectionErrorViewShowsTheErrorAndRetries() {
        var retries = 0
        val view = ConnectionErrorView(activity).also { activity.setContentView(it) }
        view.setListener(object : RetryListener { override fun onRetry() { retries++ } }, activity)
        // The view stays invisible until showContent is called.
        assertEquals(View.INVISIBLE, view.visibility)

        view.showContent(true, "home")
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(activity.getString(Strings.connection_error_view_connection_title), view.findViewById<TextView>(IdRes.tvTitle).text)
        // Showing the error tracks one event whose info param is the source passed to showContent.
        assertEquals("donut_worry_appeared" to mapOf("info" to "home"), tracked.single())

        view.findViewById<View>(IdRes.btnRetry).performClick()
        assertEquals(1, retries)
    }

    @Test
    fun theHeartStopsPulsingWhenTheErrorIsShownAgain() {
        val view = ConnectionErrorView(activity).also { activity.setContentView(it) }
        view.showContent(true, "home")
        view.findViewById<View>(IdRes.btnRetry).performClick()
        view.showContent(true, "home")
        // Showing the error again after a retry leaves no running animation in the global
        // AnimationHandler.
        assertEquals(0, AnimationHandler.getAnimationCount())
    }

    @Test
    fun aCheckViewBuiltInCodeAnnouncesItsState() {
        val check = CheckView(activity)
        // The accessibility content description follows the checked state.
        assertEquals("Sin marcar", check.createAccessibilityNodeInfo().contentDescription.toString())
        check.setChecked(true, false)
        assertEquals("Marcado", check.createAccessibilityNodeInfo().contentDescription.toString())
    }

    @Test
    fun customViewsAndViewHolders() {
        val holder = CheckListItemViewHolder(CheckListItemBinding.inflate(activity.layoutInflater, null, false))
        holder.setTitle("Flores")
        holder.setChecked(true)
        val title = holder.binding.tvTitle
        // A checked item's title carries one StrikethroughSpan, which is removed again when the
        // item is unchecked.
        assertEquals(1, (title.text as Spanned).getSpans(0, title.length(), StrikethroughSpan::class.java).size)
        holder.setChecked(false)
        assertEquals(0, (title.text as Spanned).getSpans(0, title.length(), StrikethroughSpan::class.java).size)

        val checks = mutableListOf<Boolean>()
        CheckCardView(activity).apply {
            onCheckedChanged = { checks += it }
            // Setting the same value twice reports only the first change.
            cardChecked = true
            cardChecked = true
        }
        assertEquals(listOf(true), checks)

        var clicked = 0
        val menu = PopUpMenuView(activity).apply { setItems(List(6) { PopUpMenuItemModel("Opción $it", onClick = { clicked++ }) }) }
        val grid = menu.findViewById<ViewGroup>(IdRes.popUpMenuGrid)
        // With six items set, the grid holds five children, and its first child runs item 0's
        // onClick.
        assertEquals(5, grid.childCount)
        grid.getChildAt(0).performClick()
        assertEquals(1, clicked)
    }
}
