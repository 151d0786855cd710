/*
 * Opens the main activity on tab 1, a WebViewFragment, and checks how it handles a failed page
 * load while offline and a page exit through its JavaScript bridge. It also checks scroll
 * restoration across tab switches and binding of a stored push token at login. The web view
 * client, the bridge object and the retry listener are taken from the running fragment and called
 * directly. idle() then runs the main-looper work they post.
 */
package net.wellavik.launcher.presentation.screens.main

import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import ar.com.casamientos.launcher.R
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.screens.webview.WebViewFragment
import net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes.JavascriptBindings
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.ui.views.connectionerror.RetryListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen's web tab as the app starts it, against the stand-ins: load errors and the page's bridge. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class MainScreenWebTest : AppStartTest() {
    /**
     * A getter, so it reads the current global Koin context on each use rather than once.
     */
    private val koin get() = KoinContextHandler.get()

    /** The main screen on its first web tab. */
    private fun webTab(): Pair<MainActivity, WebViewFragment> {
        val activity = AppStart.launchMain()
        activity.getTabBar().getTabAt(1)!!.select()
        idle()
        // The cast fails if tab 1 does not show a WebViewFragment.
        return activity to activity.deepNavigationController.getCurrentScreen() as WebViewFragment
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aPageThatFailsOfflineShowsTheConnectionErrorAndRetryLoadsTheTabAgain() {
        val (activity, tab) = webTab()
        // A page URL is loaded first so the failing request below can carry it.
        val webView = tab.webView.apply { loadUrl(koin.get<UrlProvider>().webUrl + "/proveedores/fotografos") }
        // Clearing the active network makes the device look offline when the error arrives.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(webView.url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A host lookup failure, the error code a web view reports when the name cannot be
        // resolved.
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // The client's error callback is invoked by hand for the main frame.
        shadowOf(webView).webViewClient.onReceivedError(webView, request, error)
        idle()
        val errorView = tab.requireView().findViewById<View>(R.id.layout_connectionError)
        val toolbar = tab.requireView().findViewById<Toolbar>(R.id.toolbar)
        // Error layout visible, and both the toolbar title and the error title read the offline
        // text.
        assertEquals(
            "${View.VISIBLE} Sin conexión Sin conexión",
            "${errorView.visibility} ${toolbar.title} ${errorView.findViewById<TextView>(R.id.tvTitle).text}"
        )

        // The retry button's listener (its click also starts an endless heart pulse).
        (tab.getWebViewModel() as RetryListener).onRetry()
        idle()
        // After retry the error layout is INVISIBLE, not GONE, and the web view has loaded the
        // tab's own URL again.
        assertEquals("${View.INVISIBLE} ${tab.getUrl()}", "${errorView.visibility} ${shadowOf(webView).lastLoadedUrl}")
    }

    @Test
    fun thePageLeavingThroughItsBridgeHidesTheKeyboardAndDropsItsLinkedAction() {
        val (activity, tab) = webTab()
        // The keyboard is shown on the web view first, so hiding it can be observed.
        val keyboard = activity.getSystemService(InputMethodManager::class.java).apply { showSoftInput(tab.webView, 0) }
        // Registers a pending linking action so the exit can be seen to clear it.
        val links = tab.getWebViewModel().jsInterfaceManager.apply { handleLinking("LINKING", "openBudget", "{}") }
        (shadowOf(tab.webView).getJavascriptInterface("androidAppUsersProxy") as JavascriptBindings).appExit()
        idle()
        // Expected: keyboard hidden and no JS action left.
        assertEquals("false null", "${shadowOf(keyboard).isSoftInputVisible} ${links.getJsAction()}")
    }

    @Test
    fun aWebTabLeftForAnotherIsScrolledBackToWhereItWasLeftWhenShownAgain() {
        val (activity, tab) = webTab()
        // The scroll position the tab is left at.
        tab.webView.scrollTo(0, 300)
        activity.getTabBar().getTabAt(0)!!.select()
        idle()
        // The page is laid out anew while hidden.
        tab.webView.scrollTo(0, 0)
        activity.getTabBar().getTabAt(1)!!.select()
        idle()
        // Showing the tab again must restore 300 rather than keep 0.
        assertEquals(300, tab.webView.scrollY)
    }

    @Test
    fun theStoredPushTokenIsBoundToTheUserOnSignIn() {
        // Stored before launch, so the token is already there at sign-in.
        koin.get<PreferencesStore>().putString(key = "sharedPreferencesToken", value = "push-token")
        AppStart.launchMain()
        AppStart.logIn()
        idle()
        val deadline = System.currentTimeMillis() + 5_000
        // Binding runs asynchronously; the test polls every 20 ms, for up to 5 seconds, for a
        // request ending in the bind path.
        while (AppStart.backend.received.none { it.endsWith("/devices/bind") } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("push-token", koin.get<UserProvider>().user.deviceToken)
        // The received requests serve as the failure message when the bind call is missing.
        assertTrue(AppStart.backend.received.toString(), AppStart.backend.received.any { it.endsWith("/devices/bind") })
    }
}
