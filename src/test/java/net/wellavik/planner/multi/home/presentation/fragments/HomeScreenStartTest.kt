/*
 * Drives the home tab under Robolectric through scenarios a user would run. Most tests call
 * startHome, which serves the given remote-config flags on, logs in and launches the main screen.
 * They then tap views on the home or its cards and check one of several results: the screen shown,
 * the web page loaded, a dialog, toast or preference, or the requests the backend recorded.
 * startHome (or a direct launchMain) sets activity, which home, card, screenOn and the other
 * helpers read, so it must run first. tap idles the main looper so work the click posts finishes
 * before the next step, and AppStart.waitFor polls for asynchronous results before each assertion
 * repeats the same check with a message.
 */
package net.wellavik.planner.multi.home.presentation.fragments

import android.app.Activity
import android.app.Instrumentation
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.presentation.homescreen.dialog.editprofile.NEditProfileDialog
import net.wellavik.launcher.presentation.homescreen.dialog.guestlayer.GuestLayerDialog
import net.wellavik.launcher.presentation.homescreen.widget.usermenu.UserMenuView
import net.wellavik.launcher.presentation.screens.main.MainActivity
import net.wellavik.launcher.presentation.screens.webview.WebViewFragment
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.multi.home.presentation.adapters.cards.checklist.viewholders.ChecklistCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.deals.viewholder.DealsCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.keepsearching.viewholder.KeepSearchingViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.myvendors.viewholders.MyVendorsCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.recommendedvendors.viewholder.RecommendedVendorsViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.reviewapp.viewholder.ReviewAppCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.reviewvendor.viewholder.ReviewVendorCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.weddingwebsite.viewholder.WeddingWebsiteCardViewHolder
import net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.ShareCountdownDialog
import net.wellavik.planner.ui.fragments.wizardsheet.WizardSheet
import nl.dionsegijn.konfetti.KonfettiView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowContentResolver

/** The home tab as the app starts it, against the stand-ins: its links, buttons, profile and share dialogs, layers, searches and toasts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class HomeScreenStartTest : AppStartTest() {
    /**
     * Assigned by startHome, by the logged-out toolbar test and by restored; every helper reaches
     * the screen through it, so it must be set before home, card or screenOn is used.
     */
    private lateinit var activity: MainActivity
    /**
     * Re-read on every access rather than stored, so after restored or a second launchMain it is
     * the fragment of the current activity; the cast throws if any other screen is shown.
     */
    private val home get() = AppStart.shownScreen(activity) as HomeScreenFragment

    /** Starts the app for a logged-in user, with the native screens of [flags] served on, to its home. */
    private fun startHome(vararg flags: String) {
        // Each flag is mapped to true, so startHome("native_checklist_enabled") serves that one
        // key on and startHome() adds nothing; this runs before logIn and launchMain so the app
        // can read the values as it starts.
        FirebaseRemoteConfig.getInstance().served += flags.associateWith { true }
        AppStart.logIn()
        activity = AppStart.launchMain()
    }

    /**
     * Compared as a simple class name such as "WebViewFragment", so the tests need not reference
     * those classes; null when no screen is shown.
     */
    private fun screenOn(): String? = AppStart.shownScreen(activity)?.javaClass?.simpleName

    private fun tap(view: View) {
        // performClick only runs the listener; anything it posts, such as a fragment transaction
        // or a dialog show, waits for the looper.
        view.performClick()
        // Runs every task queued on the main looper, so the navigation or dialog the click started
        // is in place when tap returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The reified type parameter chooses which holder among the home's cards is returned; the
     * home's view must already exist.
     */
    private inline fun <reified H> card(): H = AppStart.holderIn(AppStart.homeCards(home.requireView()))

    /** Starts the home and taps its toolbar's title; returns the edit-profile dialog once the profile is in its name field. */
    private fun editProfile(): DialogFragment {
        startHome()
        // Advances the main looper's clock by one second and runs what falls due, so delayed work
        // posted while the home starts is done before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(home.requireView().findViewById<View>(R.id.toolbar).findViewById(R.id.title))
        // Dialogs on the home are added under their class's full name as tag; the cast fails if
        // the tap opened nothing.
        val dialog = home.childFragmentManager.findFragmentByTag(NEditProfileDialog::class.java.name) as DialogFragment
        // The name field is filled only once the profile has loaded, so callers get a populated
        // form rather than an empty one.
        AppStart.waitFor { dialog.requireView().findViewById<EditText>(R.id.textField).text.isNotEmpty() }
        return dialog
    }

    /** The main screen as the system restores it after the process died: from its saved state, its view models new. */
    private fun restored(): MainActivity {
        // Saves the activity's state the way the system does before the process is killed.
        val state = Bundle().also { Instrumentation().callActivityOnSaveInstanceState(activity, it) }
        // A new MainActivity is built with the same intent and driven through setup with the saved
        // bundle; activity then points at it, so later helpers read the restored screen.
        activity = Robolectric.buildActivity(MainActivity::class.java, activity.intent).setup(state).get()
        return activity
    }

    @Test
    fun aMainScreenRestoredWithTheEditProfileDialogOpenComesUp() {
        editProfile()
        // Passes as long as the restored activity shows any screen, so restoring with the dialog
        // open must neither crash nor come up empty.
        assertTrue(AppStart.shownScreen(restored()) != null)
    }

    /** Saves [name] in the edit-profile dialog's name field; returns that field. */
    private fun saveName(name: String): EditText {
        val dialog = editProfile()
        val field = dialog.requireView().findViewById<EditText>(R.id.textField)
        field.setText(name)
        // The field is returned so callers can read its text or its error after the save.
        tap(dialog.requireView().findViewById(R.id.actionButton))
        return field
    }

    @Test
    fun aSiteLinkFromTheHomeOpensItsPage() {
        startHome()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The messages icon, without the native inbox: the site's inbox page.
        tap(home.requireView().findViewById(R.id.messages))
        // With no native inbox served on, the icon must land on the web screen.
        assertEquals("WebViewFragment", screenOn())
    }

    @Test
    fun theUserMenuShowsTheMainCallsGroupsAndAnItemOpensItsPage() {
        startHome()
        // takeIf yields null until the menu's adapter holds at least one item, so the wait ends
        // only when the menu has rows.
        val menu = AppStart.until { home.view?.findViewById<UserMenuView>(R.id.userMenu)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        // As a swipe from the right edge opens it.
        (home.requireView() as DrawerLayout).openDrawer(GravityCompat.END)
        // Rows are read again after this tap because it can change the list; the expected list is
        // then exactly those four labels, in that order.
        tap(AppStart.rows(menu).first { it.second == "Mi boda" }.first)
        val rows = AppStart.rows(menu)
        assertEquals(listOf("Mi boda", "Invitados", "Presupuesto", "Ayuda"), rows.map { it.second })
        tap(rows.first { it.second == "Presupuesto" }.first)
        assertEquals("WebViewFragment", screenOn())
    }

    @Test
    fun aSavedProfileShowsOnTheHome() {
        saveName("Lucía")
        val title = home.requireView().findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.title)
        // The title updates asynchronously after the dialog's save, so the check polls before
        // asserting.
        AppStart.waitFor { "Lucía" in title.text }
        assertTrue(title.text.toString(), "Lucía" in title.text)
    }

    @Test
    fun anEmptyNameIsRefusedAndTheAppStillStarts() {
        val name = saveName("")
        // The error is the min-length message formatted with 1, the minimum of one character, so
        // an empty name is refused in the field itself.
        assertEquals(activity.getString(R.string.errorMinLength, 1), name.error?.toString())
        // A second launch after the refused save must still land on HomeScreenFragment, so a bad
        // save leaves the start intact.
        assertEquals(HomeScreenFragment::class.java, AppStart.shownScreen(AppStart.launchMain())?.javaClass)
    }

    /** Starts the home and taps its header's share icon; returns the share-countdown dialog it opens. */
    private fun shareCountdown(): ShareCountdownDialog {
        startHome()
        tap(home.requireView().findViewById(R.id.share))
        // Looked up under the dialog class's full name; the cast fails if the share icon opened
        // nothing.
        return home.childFragmentManager.findFragmentByTag(ShareCountdownDialog::class.java.name) as ShareCountdownDialog
    }

    @Test
    fun theShareCountdownShowsItsCountdown() {
        val dialog = shareCountdown()
        val description = dialog.requireView().findViewById<TextView>(R.id.description)
        val image = dialog.requireView().findViewById<View>(R.id.image)
        // The image shows only once the countdown picture is ready, so both checks wait for it
        // first.
        AppStart.waitFor { image.isShown }
        assertEquals("Tell your guests how many days are left", description.text.toString())
        assertTrue("the countdown's image is shown", image.isShown)
        // Its button shares the image saved to the photos.
        tap(dialog.requireView().findViewById(R.id.shareButton))
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does; its
        // EXTRA_STREAM must equal the dialog's saved imageUri.
        val shared = shadowOf(activity).nextStartedActivity?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        assertEquals(dialog.imageUri, shared?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun aCountdownThePhotosRefuseOffersToTryAgain() {
        // Photos that take no new picture.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        })
        val dialog = shareCountdown()
        val retry = dialog.requireView().findViewById<View>(R.id.imageError)
        AppStart.waitFor { retry.isShown }
        assertTrue("the retry is shown", retry.isShown)
        // Without a saved image the share button stays disabled while the retry view is shown.
        assertTrue("sharing waits for a saved image", !dialog.requireView().findViewById<View>(R.id.shareButton).isEnabled)
    }

    @Test
    fun myVendorsButtonOpensTheVendorsTab() {
        startHome()
        tap(card<MyVendorsCardViewHolder>().itemView.findViewById(R.id.ctlButton))
        // The my-vendors button switches the main screen's tab controller to index 1, the vendors
        // tab.
        assertEquals(1, activity.deepNavigationController.getCurrentTabIndex())
    }

    @Test
    fun theChecklistCardsButtonOpensTheChecklist() {
        // The checklist card's button reaches ChecklistFragment only with the native checklist
        // flag served on.
        startHome("native_checklist_enabled")
        tap(card<ChecklistCardViewHolder>().itemView.findViewById(R.id.actionButton))
        assertEquals("ChecklistFragment", screenOn())
    }

    /** The first task row of the home's checklist card. */
    private fun firstTask(): View =
        card<ChecklistCardViewHolder>().itemView.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)

    @Test
    fun aTasksTitleOpensTheTask() {
        // With the native checklist on, tapping a row's title opens TaskDetailFragment.
        startHome("native_checklist_enabled")
        tap(firstTask())
        assertEquals("TaskDetailFragment", screenOn())
    }

    @Test
    fun aTasksCheckCompletesItForASessionRestoredAtStart() {
        // No flag is served here, so the check box acts on the session restored when the app
        // starts.
        startHome()
        tap(firstTask().findViewById(R.id.check))
        // Completing the task must send a PUT whose path begins with the checklist tasks route.
        AppStart.waitFor { AppStart.backend.received.any { it.startsWith("PUT /proveedores/checklist/tasks/") } }
        assertTrue(AppStart.backend.received.toString(), AppStart.backend.received.any { it.startsWith("PUT /proveedores/checklist/tasks/") })
    }

    @Test
    fun reviewAppsYesGoesToTheStore() {
        startHome()
        tap(card<ReviewAppCardViewHolder>().itemView.findViewById(R.id.actionButton))
        val sent = shadowOf(activity).nextStartedActivity
        // Action and data are joined into one string so a failure shows both at once.
        assertEquals("${Intent.ACTION_VIEW} https://play.google.com/store/apps/details?id=ar.com.casamientos.launcher", "${sent?.action} ${sent?.dataString}")
    }

    @Test
    fun keepSearchingsChosenCategoryIsTheOneItsButtonOpens() {
        startHome("native_vendor_catalog_enabled")
        val keepSearching = card<KeepSearchingViewHolder>().itemView
        // The second category's chip, then "Ver más".
        tap((keepSearching.findViewById<ViewGroup>(R.id.filterBar).getChildAt(0) as ViewGroup).getChildAt(1))
        tap(keepSearching.findViewById(R.id.primaryButton))
        // The button's search must request the venue list, the category the second chip stands for
        // in this data.
        AppStart.waitFor { AppStart.backend.received.any { it.startsWith("GET /proveedores/venue?page=") } }
        assertTrue(AppStart.backend.received.toString(), AppStart.backend.received.any { it.startsWith("GET /proveedores/venue?page=") })
    }

    /** Taps [view] and returns the page the web screen it opens loads. */
    /**
     * Opens a page with [open], then goes back: the section and the tab bar's selection of the page,
     * whether the app is finishing, the tab bar's selection and the page path shown after back.
     */
    private fun openedAndBack(open: () -> Unit): String {
        // The tab index and tab bar position are taken right after open, before back changes them.
        open()
        val opened = "${activity.deepNavigationController.getCurrentTabIndex()} ${activity.getTabBar().selectedTabPosition}"
        Thread.sleep(300)
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the path of the last loaded URL is kept, so host and query don't affect the
        // comparison; shown becomes the text "null" if back leaves no web screen.
        val shown = (AppStart.shownScreen(activity) as? WebViewFragment)?.let { Uri.parse(shadowOf(it.webView).lastLoadedUrl).path }
        // Example: "1 1 false 1 /proveedores/" means tab and bar both at 1 once opened, the
        // activity not finishing, the bar still at 1 after back, and the web screen now on
        // /proveedores/.
        return "$opened ${activity.isFinishing} ${activity.getTabBar().selectedTabPosition} $shown"
    }

    private fun pageOpenedBy(view: View): String? {
        tap(view)
        // Returns the full URL the web view last loaded, or null if the tap led elsewhere.
        return (AppStart.shownScreen(activity) as? WebViewFragment)?.let { shadowOf(it.webView).lastLoadedUrl }
    }

    @Test
    fun theWebsiteCardsCreateButtonOpensItsPage() {
        startHome()
        // The website card's action button must load the site's /website page.
        assertEquals("${AppStart.backend.site}/website", pageOpenedBy(card<WeddingWebsiteCardViewHolder>().itemView.findViewById(R.id.action)))
    }

    @Test
    fun keepSearchingsSearchButtonOpensTheVendorSearch() {
        startHome()
        tap(card<KeepSearchingViewHolder>().itemView.findViewById(R.id.secondaryButton))
        // The search opens as a fragment tagged "vendor_search_fragment" on the activity, not on
        // the home.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("vendor_search_fragment") != null)
    }

    @Test
    fun recommendedVendorsSeeMoreOpensTheVendorsPage() {
        startHome()
        assertEquals("${AppStart.backend.site}/proveedores/fotografos", pageOpenedBy(card<RecommendedVendorsViewHolder>().itemView.findViewById(R.id.keepSearchingButton)))
    }

    @Test
    fun aVendorsPageFromTheHomeMarksTheVendorsTabAndBackReturnsToTheVendorsList() {
        startHome()
        // Opening the vendors page from the home moves both tab controls to 1, and back keeps the
        // app running on the vendors list page.
        assertEquals("1 1 false 1 /proveedores/", openedAndBack { tap(card<RecommendedVendorsViewHolder>().itemView.findViewById(R.id.keepSearchingButton)) })
    }

    @Test
    fun anArticleFromTheHomeMarksInspirationAndBackReturnsToItsFirstPage() {
        startHome()
        assertEquals("2 2 false 2 /app-inspiration.php", openedAndBack {
            // openURL is given an article path directly, as a link from the home would; idle lets
            // the navigation it posts complete.
            activity.openURL("${AppStart.backend.site}/articulos/vestidos")
            shadowOf(Looper.getMainLooper()).idle()
        })
    }

    @Test
    fun reviewVendorsButtonOpensItsPage() {
        startHome()
        // The review card's button must load the site's /tools/Reviews page.
        assertEquals("${AppStart.backend.site}/tools/Reviews", pageOpenedBy(card<ReviewVendorCardViewHolder>().itemView.findViewById(R.id.button)))
    }

    @Test
    fun aTouchOnADealsButtonRequestsTheDeal() {
        startHome()
        // getChildAt(0) needs the deals list to be laid out already, so its first row exists as a
        // child.
        val row = card<DealsCardViewHolder>().itemView.findViewById<RecyclerView>(R.id.dealsList).getChildAt(0)
        val button = row.findViewById<View>(R.id.actionButton)
        // A finger on the button: down and up at its centre, through the row.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // The arguments are down time and event time 0, the action, x, y and meta state 0; x
            // and y are the button's centre from its left and top, which are measured in its
            // parent's coordinates.
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, button.left + button.width / 2f, button.top + button.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Kept as a lambda so the wait and the assertion check the same condition.
        val requested = { AppStart.backend.received.any { it.startsWith("POST /proveedores/home/deals/request") } }
        AppStart.waitFor(requested)
        assertTrue(AppStart.backend.received.toString(), requested())
    }

    @Test
    fun theLoggedOutToolbarsButtonsHaveTheirWords() {
        // No logIn precedes this launch, so the home shows the logged-out toolbar.
        activity = AppStart.launchMain()
        val buttons = listOf(R.id.login, R.id.signUp).map { home.requireView().findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("Ingresar", "Registrate"), buttons)
    }

    @Test
    fun keepSearchingShowsAVendorsRatingOutOfFive() {
        startHome()
        val vendors = card<KeepSearchingViewHolder>().itemView.findViewById<RecyclerView>(R.id.recyclerView)
        // The rating is shown with one decimal, followed by the review count in brackets, as "4.5
        // (12)".
        assertEquals("4.5 (12)", vendors.getChildAt(0).findViewById<TextView>(R.id.rating).text.toString())
    }

    @Test
    fun theWeddingDaysConfettiShows() {
        // The couple's wedding is today (the signed-in user's, AppStart.logIn's user 1).
        (URL("${AppStart.backend.url}proveedores/home/profile").openConnection() as HttpURLConnection).run {
            // Sets today's date, formatted yyyy/MM/dd, as the wedding date of user 1 through the
            // backend's profile endpoint.
            requestMethod = "POST"
            setRequestProperty("Cookie", "USER_ID=1")
            doOutput = true
            outputStream.use { it.write("weddingDate=${SimpleDateFormat("yyyy/MM/dd").format(Date())}".toByteArray()) }
            // Reading responseCode sends the request and waits for the answer; the value itself is
            // discarded.
            responseCode
        }
        // The home starts only after the date is stored, so it loads a wedding that is today.
        startHome()
        val confetti = home.requireView().findViewById<KonfettiView>(R.id.confettiView)
        AppStart.waitFor { confetti.isActive() }
        assertTrue(confetti.isActive())
    }

    /** Taps the my-vendors card's search and types [text] in the venue search it opens; returns its list of vendors. */
    private fun searchVendors(text: String): RecyclerView {
        tap(card<MyVendorsCardViewHolder>().itemView.findViewById(R.id.search))
        // The search is added as a dialog on the activity's fragment manager under the tag
        // "vendor_search_fragment".
        val search = activity.supportFragmentManager.findFragmentByTag("vendor_search_fragment") as DialogFragment
        search.requireView().findViewById<EditText>(R.id.vendorSearchInput).setText(text)
        val list = search.requireView().findViewById<RecyclerView>(R.id.vendorSearchList)
        // Results arrive asynchronously; the wait ends at the first non-empty adapter.
        AppStart.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // The list is laid out so its rows exist as children that the callers can read or tap.
        return AppStart.layOut(list, 2000)
    }

    @Test
    fun theGuestLayerOpensFromTheHomesMainCallAndCanBeLeftForLater() {
        startHome()
        // No tap opens it: the layer is already on the home once startHome returns.
        val layer = home.childFragmentManager.findFragmentByTag(GuestLayerDialog::class.java.name) as DialogFragment
        val view = layer.requireView()
        assertEquals(activity.getString(R.string.guest_layer_title), view.findViewById<TextView>(R.id.guestLayerTitle).text.toString())
        // Clicked without idling the looper, so the request is sent while the dismissal is still
        // pending.
        view.findViewById<View>(R.id.guestLayerLater).performClick()
        val postponed = { AppStart.backend.received.any { it.endsWith("/tools/showGuestLayerLater") } }
        // The request goes out at once; the layer closes as the main loop runs its dismissal.
        AppStart.waitFor { postponed() && !layer.isAdded }
        assertTrue(postponed())
        assertTrue(!layer.isAdded)
    }

    @Test
    fun theWhatsNewLayerOpensFromTheHomesMainCallAndOnceClosedTheNextStartSaysSo() {
        startHome()
        // The sheet is tagged with its simple class name, unlike the other dialogs here, which use
        // the full name.
        val sheet = home.childFragmentManager.findFragmentByTag(WizardSheet::class.java.simpleName) as DialogFragment
        assertEquals("Tu web de boda", sheet.requireView().findViewById<TextView>(R.id.wizardTitle).text.toString())
        tap(sheet.requireView().findViewById(R.id.wizardClose))
        // The second launch is what must send promotedWWSLayerClosed=true, recording that the
        // sheet was closed on the first start.
        activity = AppStart.launchMain()
        AppStart.waitFor { AppStart.backend.received.any { "promotedWWSLayerClosed=true" in it } }
        assertTrue(AppStart.backend.received.toString(), AppStart.backend.received.any { "promotedWWSLayerClosed=true" in it })
    }

    @Test
    fun theWhatsNewLayersDesignAndButtonOpenTheirPage() {
        startHome()
        val sheet = home.childFragmentManager.findFragmentByTag(WizardSheet::class.java.simpleName) as DialogFragment
        val design = sheet.requireView().findViewById<ViewGroup>(R.id.wizardItems).getChildAt(0)
        val button = sheet.requireView().findViewById<TextView>(R.id.wizardButton)
        // The first design item is a TextView; its label and the button's text are checked
        // together.
        assertEquals("Clásico Crear mi web", "${(design as TextView).text} ${button.text}")
        // Tapping the design must load the same /website page as the website card's button.
        assertEquals("${AppStart.backend.site}/website", pageOpenedBy(design))
    }

    @Test
    fun aNewCoverIsSavedForTheWidgets() {
        startHome()
        // Registers a resolver for ACTION_GET_CONTENT on images, so the cover tap finds a picker
        // to start.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "Pick" } })
        tap(AppStart.homeCards(home.requireView()).findViewById(R.id.cover))
        val photo = File(activity.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Answers the picker request the tap started with RESULT_OK and the file's Uri, as a
        // gallery would.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val cover = home.viewModel.state.backgroundPhoto
        // The cover ends up under a path containing "/cover-", and the wait polls until the view
        // model holds it.
        AppStart.waitFor { cover.value?.contains("/cover-") == true }
        // The same path must be stored under UserInfo's user_background_photo, where the widgets
        // read it.
        assertEquals(cover.value, KoinContextHandler.get().get<PreferencesStore>().getString("UserInfo", "user_background_photo"))
    }

    @Test
    fun openingTheEditProfileDialogShowsNoToast() {
        editProfile()
        val toast = AppStart.dump(activity.findViewById(R.id.toastView))
        // Opening the dialog alone must not put the venue confirmation text on the toast view.
        assertFalse(toast, activity.getString(R.string.hsc_selected_confirmation) in toast)
    }

    @Test
    fun theVenueSearchListsTheVendorsWhoseNameHoldsTheTextTyped() {
        startHome()
        val list = searchVendors("sol")
        // Each visible row is dumped to text; exactly one row must match "sol" and name Quinta del
        // Sol.
        val rows = (0 until list.childCount).map { AppStart.dump(list.getChildAt(it)) }
        assertEquals(1, rows.size)
        assertTrue(rows.single(), "Quinta del Sol" in rows.single())
    }

    @Test
    fun theVenueSearchRestoredStillSearchesTheVenues() {
        startHome()
        searchVendors("sol")
        // Restoring rebuilds the search dialog from saved state, so its views are read from the
        // new activity.
        val search = (restored().supportFragmentManager.findFragmentByTag("vendor_search_fragment") as DialogFragment).requireView()
        assertEquals(activity.getString(R.string.weddingVenueTitle), search.findViewById<TextView>(R.id.vendorSearchTitle).text.toString())
        search.findViewById<EditText>(R.id.vendorSearchInput).setText("sol")
        // Typing again after the restore must still search venues and list only Quinta del Sol.
        assertEquals(listOf("Quinta del Sol"), AppStart.rowTexts(search.findViewById(R.id.vendorSearchList), R.id.vendorSearchName))
    }

    @Test
    fun aVenuePickedInTheSearchIsConfirmedOnTheMainScreensToast() {
        startHome()
        tap(searchVendors("sol").getChildAt(0))
        val toast = AppStart.dump(activity.findViewById(R.id.toastView))
        // The toast must show the confirmation text wrapped in double quotes.
        assertTrue(toast, "\"${activity.getString(R.string.hsc_selected_confirmation)}\"" in toast)
    }
}
