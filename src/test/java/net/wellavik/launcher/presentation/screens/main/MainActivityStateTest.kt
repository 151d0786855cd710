package net.wellavik.launcher.presentation.screens.main

import android.app.Instrumentation
import android.os.Bundle
import android.os.Looper
import android.widget.RelativeLayout
import ar.com.casamientos.launcher.R
import net.wellavik.core.core_domain_user.domain.entities.cookies.Cookies
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.customviews.login.LoginWebView
import net.wellavik.launcher.presentation.screens.main.userstate.UserStateManager
import net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes.WebViewJsBridge
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import net.wellavik.libraries.httpclient.client.HttpCallSummary
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.planner.libs.lib_consent.managers.ConsentManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The main screen as the app starts it, against the stand-ins: back, sign-in and sign-out, state kept, session refresh. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class MainActivityStateTest : AppStartTest() {
    private val koin get() = KoinContextHandler.get()
    private val urls get() = koin.get<UrlProvider>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun screenOn(activity: MainActivity): String? =
        activity.supportFragmentManager.fragments.lastOrNull { !it.isHidden && it.id == R.id.containerLayout }?.javaClass?.simpleName

    private fun webViewOn(activity: MainActivity) = (activity.deepNavigationController.getCurrentScreen() as WebViewHost).webView

    /** A back press, spaced past the screen's 250 ms throttle. */
    private fun back(activity: MainActivity) {
        Thread.sleep(300)
        activity.onBackPressed()
        idle()
    }

    /** The session cookies the site sets on a sign-in. */
    private fun siteSignsIn() =
        koin.get<UserCookieManager>().setCookies(urls.webUrl, urls.domain, Cookies("s1", "c0ffee", "7", "user"))

    private fun userState(activity: MainActivity) = koin.get<UserProvider>().user.let {
        "${activity.viewModel.getUserStateView().isLoggedPreference} ${it.isLogged} ${it.userId} ${koin.get<UserCookieManager>().hasUserCookie(urls.domain)}"
    }

    @Test
    fun backPopsThePushedScreenThenTheWebHistoryAndStaysOnATabRoot() {
        val activity = AppStart.launchMain()
        activity.createWebViewFragmentInNativePart(urls.webUrl + "/tools/Budget", 0, true, false)
        idle()
        val pushed = screenOn(activity)
        back(activity)
        val popped = screenOn(activity)
        // On a tab root nothing is left to go back to: the screen stays.
        back(activity)
        assertEquals("WebViewFragment HomeScreenFragment HomeScreenFragment false", "$pushed $popped ${screenOn(activity)} ${activity.isFinishing}")

        activity.getTabBar().getTabAt(1)!!.select()
        idle()
        val webView = webViewOn(activity)
        shadowOf(webView).pushEntryToHistory(webView.url)
        shadowOf(webView).pushEntryToHistory(urls.webUrl + "/proveedores/fotografos")
        back(activity)
        assertEquals("WebViewFragment 1", "${screenOn(activity)} ${shadowOf(webView).goBackInvocations}")
    }

    @Test
    fun theHomeLoginOpensTheWebLoginAndItsSessionLogsTheUserIn() {
        val activity = AppStart.launchMain()
        activity.mainEventsViewModel.getLoginEvent().value = LiveEvent(true)
        idle()
        val webView = ShadowDialog.getLatestDialog().findViewById<RelativeLayout>(R.id.container).getChildAt(0) as LoginWebView
        assertEquals(urls.loginUrl, shadowOf(webView).lastLoadedUrl)

        siteSignsIn()
        (shadowOf(webView).getJavascriptInterface("androidAppUsersProxy") as WebViewJsBridge).onVerificaComSessionResult("true")
        idle()
        assertEquals("true true 7 true false", "${userState(activity)} ${activity.loginDialog.isShowing()}")
    }

    @Test
    fun anInvalidSessionLogsTheUserOut() {
        val activity = AppStart.launchMain()
        siteSignsIn()
        koin.get<UserStateManager>().isLogged("true", false, true)
        activity.notifyHttpCallSummary(HttpCallSummary(responseCode = 403, responseBody = "Session cookie invalid"))
        Thread.sleep(700)
        idle()
        assertEquals("false false 0 false", userState(activity))
    }

    @Test
    fun theConsentScriptReloadsTheShownWebTabWithTheAppHeaders() {
        val activity = AppStart.launchMain()
        // Tab 1 is left for tab 2; the tabs after them have no view yet.
        activity.getTabBar().getTabAt(1)!!.select()
        activity.getTabBar().getTabAt(2)!!.select()
        idle()
        val webView = webViewOn(activity).apply { loadUrl(urls.webUrl + "/proveedores/fotografos", emptyMap()) }
        koin.get<ConsentManager>().jsSubject.onNext("consent()")
        idle()
        assertEquals(
            "${urls.webUrl}/proveedores/fotografos true",
            "${shadowOf(webView).lastLoadedUrl} ${shadowOf(webView).lastAdditionalHttpHeaders.containsKey("x-app-connection-type")}"
        )
    }

    @Test
    fun aRecreatedMainScreenKeepsItsTab() {
        val activity = AppStart.launchMain()
        activity.getTabBar().getTabAt(1)!!.select()
        idle()
        val state = Bundle().also { Instrumentation().callActivityOnSaveInstanceState(activity, it) }
        val restored = Robolectric.buildActivity(MainActivity::class.java, activity.intent).setup(state).get()
        idle()
        assertEquals("1 WebViewFragment", "${restored.getTabBar().selectedTabPosition} ${screenOn(restored)}")
    }
}
