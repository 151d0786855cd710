/*
 * Checks the launched MainActivity's tab bar, more menu, outgoing links, vendor list layout and
 * home card links under Robolectric. Each test starts the app through AppStart, some after
 * AppStart.logIn or after serving a remote config flag. It then acts on a view or on the activity,
 * drains the main looper, and compares the shown screen's class name, the started intent, or a
 * measured size.
 */
package net.wellavik.launcher.presentation.screens.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import ar.com.casamientos.launcher.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.screens.providers.filters.FiltersActivity
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import net.wellavik.libraries.android.extensions.getStatusBarHeight
import net.wellavik.planner.multi.home.presentation.adapters.cards.guestlist.viewholder.GuestListCardViewHolder
import net.wellavik.planner.multi.home.presentation.adapters.cards.shop.viewholder.ShopCardViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen as the app starts it, against the stand-ins: tabs, the more menu, links out and the home's links. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class MainActivityTest : AppStartTest() {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun screenOn(activity: MainActivity): String? =
        AppStart.shownScreen(activity)?.javaClass?.simpleName

    @Test
    fun aTabChosenOnTheTabBarShowsItsScreen() {
        val activity = AppStart.launchMain()
        activity.getTabBar().getTabAt(1)!!.select()
        idle()
        // The navigation controller's current index must follow the tab chosen on the bar.
        assertEquals("WebViewFragment 1", "${screenOn(activity)} ${activity.deepNavigationController.getCurrentTabIndex()}")
    }

    @Test
    fun theMoreTabOpensTheMoreMenu() {
        val activity = AppStart.launchMain()
        // The more entry is the last tab, found as tabCount - 1. Choosing it expands the sliding
        // panel instead of switching screens.
        activity.getTabBar().run { getTabAt(tabCount - 1)!!.select() }
        idle()
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, activity.getSlidingPanelLayout().panelState)
    }

    @Test
    fun aStoreLinkGoesToTheStore() {
        val activity = AppStart.launchMain()
        // A store URL is not loaded inside the app; it leaves as an ACTION_VIEW intent carrying
        // the same URL.
        activity.openURL("https://play.google.com/store/apps/details?id=com.example")
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals("${Intent.ACTION_VIEW} https://play.google.com/store/apps/details?id=com.example", "${sent.action} ${sent.dataString}")
    }

    @Test
    fun aCategoryLinkOpensTheVendorsListThatLoadsTheLink() {
        // Served before launch so the category link opens the native VendorsFragment instead of a
        // web page.
        FirebaseRemoteConfig.getInstance().served["native_vendor_catalog_enabled"] = true
        AppStart.logIn()
        val activity = AppStart.launch("https://www.casamientos.com.ar/proveedores/fotografos") as MainActivity
        assertEquals("VendorsFragment", screenOn(activity))
        // The list's own fetch shows on AppStart.backend as a GET of the category path with a page
        // parameter. The failure message prints every request received.
        assertTrue(AppStart.backend.received.toString(), AppStart.backend.received.any { it.startsWith("GET /proveedores/fotografos?page=") })
    }

    @Test
    fun theVendorsListsCityDropDownTakesTheRoomLeftBelowItsHeaderAndBanner() {
        FirebaseRemoteConfig.getInstance().served["native_vendor_catalog_enabled"] = true
        AppStart.logIn()
        val activity = AppStart.launch("https://www.casamientos.com.ar/proveedores/fotografos") as MainActivity
        // until waits for the city field to exist; settle runs before the banner is read, so its
        // measured height is known.
        val city = AppStart.until { AppStart.shownScreen(activity)?.view?.findViewById<AutoCompleteTextView>(R.id.autoCompleteNearTo) }
        AppStart.settle()
        val banner = AppStart.shownScreen(activity)!!.requireView().findViewById<View>(R.id.banner)
        val r = activity.resources
        // Adds up everything around the drop-down: two bars, the header height less its margin,
        // the banner with its top and bottom margins, and the list's bottom margin. The drop-down
        // should get the screen height minus the status bar and this sum, cut to an int by toInt.
        val taken = r.getDimension(R.dimen.bars_height) * 2 + r.getDimension(R.dimen.vendors_header_height) - r.getDimension(R.dimen.vendors_header_margin) +
            banner.height + r.getDimension(R.dimen.vendor_banner_marginTop) + r.getDimension(R.dimen.vendor_banner_marginBottom) + r.getDimension(R.dimen.vendors_city_list_margin_bottom)
        assertEquals((r.displayMetrics.heightPixels - activity.getStatusBarHeight() - taken).toInt(), city.dropDownHeight)
    }

    /** The card of type [H] on the home the main screen shows. */
    private inline fun <reified H> homeCard(activity: MainActivity): H =
        AppStart.holderIn(AppStart.homeCards(AppStart.shownScreen(activity)!!.requireView()))

    @Test
    fun aForeignLinkOnTheHomeGoesToAnotherApp() {
        AppStart.logIn()
        val activity = AppStart.launchMain()
        // The shop card's link, as the stand-in's home gives it.
        homeCard<ShopCardViewHolder>(activity).contentView.performClick()
        idle()
        val sent = shadowOf(activity).nextStartedActivity
        // Safe calls make a missing intent fail as "null null" instead of throwing.
        assertEquals("${Intent.ACTION_VIEW} https://shop.example", "${sent?.action} ${sent?.dataString}")
    }

    @Test
    fun theGuestListCardsLinkOpensTheNativeGuestList() {
        FirebaseRemoteConfig.getInstance().served["native_guestlist_enabled"] = true
        AppStart.logIn()
        val activity = AppStart.launchMain()
        // The guest list card's link, the site's guest list page as the stand-in's home gives it.
        homeCard<GuestListCardViewHolder>(activity).itemView.findViewById<View>(R.id.detailButton).performClick()
        idle()
        assertEquals("GuestListHomeFragment", screenOn(activity))
    }

    @Test
    fun aFilterChosenWhileTheVendorsTabShowsAPageOpensTheVendorsList() {
        val activity = AppStart.launchMain()
        activity.getTabBar().getTabAt(1)!!.select()
        idle()
        // FiltersActivity is started so that a started intent exists. The native_filter result
        // with group, sector and title is then delivered as if the filters screen had returned.
        FiltersActivity.start(activity, "2", "21", null, false)
        val result = Intent("native_filter").putExtra("groupId", "2").putExtra("sectorId", "21").putExtra("title", "Fotógrafos")
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, result)
        idle()
        assertEquals("VendorsFragment", screenOn(activity))
    }

    @Test
    fun aPageTabRefreshesItsPageBesideTheHome() {
        val activity = AppStart.launchMain()
        activity.getTabBar().getTabAt(1)!!.select()
        idle()
        val page = (AppStart.shownScreen(activity) as WebViewHost).webView
        // Search is opened first, so the refresh must still reload the tab's own page:
        // lastLoadedUrl must equal that page's URL.
        activity.viewModel.openSearch()
        activity.viewModel.refreshCurrentPage()
        idle()
        assertEquals(page.url, shadowOf(page).lastLoadedUrl)
    }
}
