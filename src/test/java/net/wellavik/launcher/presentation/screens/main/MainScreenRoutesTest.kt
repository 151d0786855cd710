/*
 * Launches the main activity through AppStart, with or without a start link, and checks which
 * screen, tab and panel state follow from links, taps, tab switches and back presses. Remote
 * config flags are set by writing to FirebaseRemoteConfig's served map before the launch that
 * reads them. After each UI action the main looper is pumped with idle(). Where data arrives from
 * the backend asynchronously, the test waits with AppStart.waitFor or AppStart.until. Several
 * checks join the observed values into one string, so a failing assert shows all of them at once.
 */
package net.wellavik.launcher.presentation.screens.main

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import java.time.Duration
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import ar.com.casamientos.launcher.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.screens.providers.hub.HubScreen
import net.wellavik.launcher.presentation.screens.providers.vendors.VendorsFragment
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Links and menus of the main screen as the app starts it, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class MainScreenRoutesTest : AppStartTest() {
    /**
     * Runs every task queued on the main looper, so fragment transactions and navigation posted by
     * a tap or back press have completed.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Simple class name of the screen AppStart reports as shown, or null when none, compared below
     * against names such as HomeScreenFragment.
     */
    private fun screenOn(activity: MainActivity): String? = AppStart.shownScreen(activity)?.javaClass?.simpleName

    @Test
    fun aLinkThatIsNoUrlStartsTheAppOnItsHome() {
        // The port is not a number, so the link cannot be parsed as a URL; the app still starts
        // and falls back to its home screen.
        val activity = AppStart.launchMain("https://www.casamientos.com.ar:99x/")
        assertEquals("HomeScreenFragment", screenOn(activity))
    }

    @Test
    fun backFromAConversationReturnsToTheInboxList() {
        // Set before login and launch so the inbox opens conversations natively.
        FirebaseRemoteConfig.getInstance().served["native_inbox_conversation_enabled"] = true
        AppStart.logIn()
        // Launching on the messages path makes the shown screen the inbox.
        val activity = AppStart.launch("https://www.casamientos.com.ar/tools/Messages") as MainActivity
        val inbox = AppStart.shownScreen(activity)!!.requireView()
        val rows = inbox.findViewById<ViewGroup>(R.id.conversationsList)
        // Conversation rows come from the backend asynchronously; waitFor blocks until at least
        // one row is bound.
        AppStart.waitFor { rows.childCount > 0 }
        rows.getChildAt(0).performClick()
        val conversation = inbox.findViewById<ViewGroup>(R.id.conversationContainer)
        AppStart.waitFor { conversation.childCount > 0 }
        // Taken before back: the container should hold the one opened conversation, and after back
        // it should be empty, giving "1 InboxHomeFragment 0".
        val opened = conversation.childCount
        // The same 300 ms pause precedes each onBackPressed in the tests below that press back
        // after a navigation.
        Thread.sleep(300)
        activity.onBackPressed()
        idle()
        assertEquals("1 InboxHomeFragment 0", "$opened ${screenOn(activity)} ${conversation.childCount}")
    }

    @Test
    fun theVendorsHubStaysHiddenBehindTheHome() {
        // With the native catalog on, a HubScreen fragment exists even while the home tab is
        // shown.
        FirebaseRemoteConfig.getInstance().served["native_vendor_catalog_enabled"] = true
        val activity = AppStart.launchMain()
        // single() fails if there is no hub fragment or more than one.
        val hub = activity.supportFragmentManager.fragments.filterIsInstance<HubScreen>().single()
        AppStart.waitFor { (hub.view?.findViewById<RecyclerView>(R.id.hubCategories)?.adapter?.itemCount ?: 0) > 0 }
        // dump renders the visible view tree as text; the hub toolbar's id marker must be absent
        // from it while the home is shown.
        val shown = AppStart.dump(activity.window.decorView)
        assertFalse(shown, shown.contains("#hubToolbar"))
    }

    /** The app started with the native catalog, on its vendors tab, once the hub has its categories. */
    private fun vendorsTab(): Pair<MainActivity, RecyclerView> {
        FirebaseRemoteConfig.getInstance().served["native_vendor_catalog_enabled"] = true
        val activity = AppStart.launchMain()
        // Tab index 1 is the vendors tab when the native catalog is on.
        activity.getTabBar().getTabAt(1)!!.select()
        idle()
        val categories = AppStart.shownScreen(activity)!!.requireView().findViewById<RecyclerView>(R.id.hubCategories)
        // Returns only once categories are bound, so callers can read rows right away.
        AppStart.waitFor { (categories.adapter?.itemCount ?: 0) > 0 }
        return activity to categories
    }

    @Test
    fun aSitePageAsTheStartLinkOpensThatPage() {
        val activity = AppStart.launchMain("https://www.casamientos.com.ar/tools/Budget")
        // until polls until the shown screen is a WebViewHost with a web view and returns that
        // view.
        val page = AppStart.until { (AppStart.shownScreen(activity) as? WebViewHost)?.webView }
        // Only the path is compared, so the host and any query the app adds do not matter.
        assertEquals("/tools/Budget", Uri.parse(shadowOf(page).lastLoadedUrl).path)
    }

    @Test
    fun theVendorsTabShowsTheHubsCategories() {
        val (activity, _) = vendorsTab()
        val shown = AppStart.dump(activity.window.decorView)
        // Category titles appear in double quotes in the dump.
        assertTrue(shown, shown.contains("\"Banquete\""))
    }

    @Test
    fun aVendorsPageFromTheVendorsTabKeepsThatTabAndBackReturnsToTheList() {
        val (activity, categories) = vendorsTab()
        // rows pairs each row view with its dumped text; the first row mentioning that category is
        // tapped.
        AppStart.rows(categories).first { it.second.contains("Novia y complementos") }.first.performClick()
        idle()
        val list = AppStart.until { (AppStart.shownScreen(activity) as? VendorsFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        // Waits until vendor name rows are bound before the rows are searched.
        AppStart.rowTexts(list, R.id.tvVendorName)
        // The vendor's row (the list's header shows it among its spotlights too), tapped on its photo.
        AppStart.rows(list).mapNotNull { (row, text) -> row.findViewById<ViewPager>(R.id.vpPhotos)?.takeIf { "Fotógrafos Sol 3" in text } }.first().getChildAt(0).performClick()
        idle()
        // Taken while the vendor page shows: the tab should still be 1 with a WebViewFragment on
        // top.
        val page = "${activity.getTabBar().selectedTabPosition} ${screenOn(activity)}"
        Thread.sleep(300)
        activity.onBackPressed()
        idle()
        // After back the same tab shows the VendorsFragment list again.
        assertEquals("1 WebViewFragment 1 VendorsFragment", "$page ${activity.getTabBar().selectedTabPosition} ${screenOn(activity)}")
    }

    @Test
    fun aSecondStartAfterBackLeftTheAppShowsTheHome() {
        val first = AppStart.launchMain()
        // Tab 2, then back; that back press leaves the app, so the first activity is finishing.
        first.getTabBar().getTabAt(2)!!.select()
        idle()
        Thread.sleep(300)
        first.onBackPressed()
        idle()
        // A fresh launch must start on the home screen, not on the tab left before.
        val activity = AppStart.launchMain()
        assertEquals("true HomeScreenFragment", "${first.isFinishing} ${screenOn(activity)}")
    }

    @Test
    fun aCategoryLinkTappedInAPageOpensTheNativeListOfThatCategory() {
        FirebaseRemoteConfig.getInstance().served["native_vendor_catalog_enabled"] = true
        val activity = AppStart.launchMain()
        activity.getTabBar().getTabAt(2)!!.select()
        idle()
        // Tab 2 hosts a web view in this configuration.
        val page = (AppStart.shownScreen(activity) as WebViewHost).webView!!
        // A main-frame GET with a user gesture, as a tapped link is reported.
        val tap = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse("https://www.casamientos.com.ar/proveedores/fotografos")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The app's WebViewClient intercepts the category URL and shows the native vendor list for
        // that category.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, tap)
        idle()
        val list = AppStart.shownScreen(activity)!!.requireView()
        // Waits for vendor name rows from the backend before the list is dumped.
        AppStart.rowTexts(list.findViewById(R.id.recyclerView), R.id.tvVendorName, 20_000)
        val shown = AppStart.dump(list)
        assertTrue(shown, shown.contains("\"Fotógrafos Sol 3\""))
    }

    @Test
    fun theMenusLoginClosesTheMenuAndOpensTheLoginPage() {
        val activity = AppStart.launchMain()
        // The menu adapter is filled asynchronously; the last tab is selected only once it exists.
        AppStart.waitFor { activity.getMenuItemsListView().expandableListAdapter != null }
        // The last tab opens the sliding menu panel.
        activity.getTabBar().run { getTabAt(tabCount - 1)!!.select() }
        idle()
        activity.findViewById<View>(R.id.loginButton).performClick()
        idle()
        val page = (AppStart.shownScreen(activity) as? WebViewHost)?.webView
        // Expected: panel collapsed and the shown web page's path is the login script.
        assertEquals("COLLAPSED /com-SimpleLogin.php",
            "${activity.getSlidingPanelLayout().panelState} ${page?.let { Uri.parse(shadowOf(it).lastLoadedUrl).path }}")
    }

    @Test
    fun theMoreTabOpensItsMenuAgainAndTheMenusVendorsEntryOpensTheVendorsTab() {
        val activity = AppStart.launchMain()
        val menu = activity.getMenuItemsListView()
        AppStart.waitFor { menu.expandableListAdapter != null }
        val more = activity.getTabBar().run { getTabAt(tabCount - 1)!! }
        more.select()
        idle()
        Thread.sleep(300)
        // Back closes the open panel; the tab's selection is kept.
        activity.onBackPressed()
        idle()
        // Expected "COLLAPSED true": panel closed, last tab still selected.
        val closed = "${activity.getSlidingPanelLayout().panelState} ${more.isSelected}"
        // Selecting the tab that is already selected must reopen the panel; the looper gets 200 ms
        // of time for its animation.
        more.select()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val reopened = activity.getSlidingPanelLayout().panelState

        // Measured and laid out at a fixed 1080 x 4000 px so the list creates its rows as children
        // that can be searched.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        menu.layout(0, 0, 1080, 4000)
        val row = (0 until menu.childCount).map { menu.getChildAt(it) }.first { AppStart.dump(it).contains("\"Proveedores\"") }
        val position = menu.getPositionForView(row)
        // performItemClick runs the list's item-click listener with the row's position and id.
        menu.performItemClick(row, position, menu.getItemIdAtPosition(position))
        idle()
        // Expected end: panel collapsed, a WebViewFragment shown and tab index 1, the vendors tab.
        assertEquals("COLLAPSED true EXPANDED COLLAPSED WebViewFragment 1",
            "$closed $reopened ${activity.getSlidingPanelLayout().panelState} ${screenOn(activity)} ${activity.deepNavigationController.getCurrentTabIndex()}")
    }
}
