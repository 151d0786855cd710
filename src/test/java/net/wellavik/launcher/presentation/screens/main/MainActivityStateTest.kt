/*
 * Drives a launched MainActivity through Robolectric and checks its back navigation, login and
 * logout, saved tab and page reloads. App state is read from the current Koin context. Each test
 * starts the screen with AppStart.launchMain and acts on it through its view models, tab bar,
 * JavaScript bridges or activity results. It then drains the main looper with idle() before
 * asserting. Several values are joined into one space-separated string, so a single assertEquals
 * compares them all at once.
 */
package net.wellavik.launcher.presentation.screens.main

import android.app.Activity
import android.app.Instrumentation
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.widget.RelativeLayout
import ar.com.casamientos.launcher.R
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import net.wellavik.core.core_domain_user.domain.entities.cookies.Cookies
import net.wellavik.core.core_domain_user.managers.UserCookieManager
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.launcher.MainApplication
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.launcher.presentation.customviews.login.LoginWebView
import net.wellavik.launcher.presentation.screens.providers.hub.HubScreen
import net.wellavik.launcher.presentation.screens.main.userstate.UserStateManager
import net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes.WebViewJsBridge
import net.wellavik.launcher.start.AppStart
import net.wellavik.launcher.start.AppStartTest
import net.wellavik.libraries.httpclient.client.HttpCallSummary
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.libs.lib_consent.managers.ConsentManager
import net.wellavik.planner.multi.auth.activities.auth.contract.AuthContract
import net.wellavik.planner.multi.auth.activities.auth.model.AuthInput
import net.wellavik.planner.multi.onboarding.presentation.activities.home.OnBoardingActivity
import net.wellavik.planner.multi.onboarding.presentation.activities.home.model.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The main screen as the app starts it, against the stand-ins: back, sign-in (web and native) and sign-out, state kept, session refresh. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class MainActivityStateTest : AppStartTest() {
    /**
     * A getter rather than a stored value, so each access reads whichever Koin context is current
     * at that moment instead of one captured when the test instance was built.
     */
    private val koin get() = KoinContextHandler.get()
    private val urls get() = koin.get<UrlProvider>()

    /**
     * Work posted to the main looper runs only when idle drains it. Every step below that expects
     * a UI change calls this before reading the result.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Gives null when AppStart.shownScreen finds no screen, which then prints as "null" inside the
     * joined assertion strings.
     */
    private fun screenOn(activity: MainActivity): String? =
        AppStart.shownScreen(activity)?.javaClass?.simpleName

    /**
     * Throws ClassCastException when the current screen is not a WebViewHost, so callers use it
     * only after selecting a tab that shows a web page.
     */
    private fun webViewOn(activity: MainActivity) = (activity.deepNavigationController.getCurrentScreen() as WebViewHost).webView

    /** A back press, spaced past the screen's 250 ms throttle. */
    private fun back(activity: MainActivity) {
        // Sleeping before the press rather than after means two back() calls in a row are also
        // spaced apart.
        Thread.sleep(300)
        activity.onBackPressed()
        idle()
    }

    /** The session cookies the site sets on a sign-in. */
    private fun siteSignsIn() =
        koin.get<UserCookieManager>().setCookies(urls.webUrl, urls.domain, Cookies("s1", "c0ffee", "7", "user"))

    /**
     * Joins four values: the view model's stored logged preference, the provider's logged flag,
     * the user id, and whether a user cookie exists for the domain. After siteSignsIn and a good
     * session this reads "true true 7 true".
     */
    private fun userState(activity: MainActivity) = koin.get<UserProvider>().user.let {
        "${activity.viewModel.getUserStateView().isLoggedPreference} ${it.isLogged} ${it.userId} ${koin.get<UserCookieManager>().hasUserCookie(urls.domain)}"
    }

    /** The home's login request opens the login dialog; its page. */
    private fun openLoginPage(activity: MainActivity): LoginWebView {
        // Posting LiveEvent(true) on the login event is what the activity observes to show the
        // login dialog; idle lets that observer run.
        activity.mainEventsViewModel.getLoginEvent().value = LiveEvent(true)
        idle()
        return loginPage()
    }

    /**
     * Expects the LoginWebView as the first child of the latest dialog's container; it throws if
     * no dialog was shown or the child is another view.
     */
    private fun loginPage() = ShadowDialog.getLatestDialog().findViewById<RelativeLayout>(R.id.container).getChildAt(0) as LoginWebView

    /**
     * The object the page registered under the JavaScript name androidAppUsersProxy, so a test can
     * call it the way the page's script would.
     */
    private fun bridgeOf(webView: LoginWebView) = shadowOf(webView).getJavascriptInterface("androidAppUsersProxy") as WebViewJsBridge

    @Test
    fun backPopsThePushedScreenThenTheWebHistoryAndLeavesTheAppFromATabRoot() {
        val activity = AppStart.launchMain()
        // Pushes the budget page as a WebViewFragment over tab 0, so the first back should pop it
        // and reveal HomeScreenFragment.
        activity.createWebViewFragmentInNativePart(urls.webUrl + "/tools/Budget", 0, true, false)
        idle()
        val pushed = screenOn(activity)
        back(activity)
        val popped = screenOn(activity)
        assertEquals("WebViewFragment HomeScreenFragment", "$pushed $popped")

        activity.getTabBar().getTabAt(1)!!.select()
        idle()
        val webView = webViewOn(activity)
        // Two history entries give the web view something to go back to. Back should then call
        // goBack once and stay on the web tab, which gives "WebViewFragment 1".
        shadowOf(webView).pushEntryToHistory(webView.url)
        shadowOf(webView).pushEntryToHistory(urls.webUrl + "/proveedores/fotografos")
        back(activity)
        assertEquals("WebViewFragment 1", "${screenOn(activity)} ${shadowOf(webView).goBackInvocations}")
        // On a tab root with nothing left to go back to, back leaves the app.
        webView.clearHistory()
        back(activity)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theHomeLoginOpensTheWebLoginAndItsSessionLogsTheUserIn() {
        val activity = AppStart.launchMain()
        val webView = openLoginPage(activity)
        // Opening the dialog must load the login URL that UrlProvider gives.
        assertEquals(urls.loginUrl, shadowOf(webView).lastLoadedUrl)

        // The cookies are set before the bridge reports "true", so the user cookie is already
        // there when the session result is handled. The expected string ends in "false" because
        // the dialog closes.
        siteSignsIn()
        bridgeOf(webView).onVerificaComSessionResult("true")
        idle()
        assertEquals("true true 7 true false", "${userState(activity)} ${activity.loginDialog.isShowing()}")
    }

    @Test
    fun theLoginPagesNativeSignInOpensTheOnboardingAndItsSessionLogsTheUserIn() {
        // Served as true before launch so the vendors tab shows HubScreen, which the cast at the
        // favourites step needs.
        FirebaseRemoteConfig.getInstance().served += "native_vendor_catalog_enabled" to true
        val activity = AppStart.launchMain()
        // The vendors hub asks a logged-out user to log in for the favourites.
        activity.getTabBar().getTabAt(1)!!.select()
        idle()
        (AppStart.shownScreen(activity) as HubScreen).requireView().findViewById<TabLayout>(R.id.hubTabs).getTabAt(HubScreen.FAVOURITES)!!.select()
        idle()
        val webView = loginPage()
        // The login page asks for the native sign-in, handing over its sign-up info Base64-encoded.
        val signUpInfo = Base64.encodeToString("{\"notice\":\"Hola\"}".toByteArray(), Base64.NO_WRAP)
        bridgeOf(webView).trackNative("loginNative", signUpInfo)
        idle()
        // The onboarding is launched for result. Its AuthInput carries the sign-up info decoded
        // from Base64, so data.notice reads "Hola".
        val started = shadowOf(activity).nextStartedActivityForResult
        val input = started.intent.getSerializableExtra(AuthContract.EXTRA_INPUT) as AuthInput
        assertEquals("${OnBoardingActivity::class.java.name} Hola", "${started.intent.component?.className} ${input.data?.notice}")

        // The onboarding's sign-in hands its session back as AuthContract builds it.
        val session = Session.fromCookie("PHPSESSID=s1;UC=c0ffee;USER_ID=7;USER_TIPO=user")
        // receiveResult delivers RESULT_OK and the contract's result intent to the activity's
        // registered callback, as if the onboarding had finished.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, AuthContract.resultIntent(input, session))
        idle()
        assertEquals("true true 7 true Hola", "${userState(activity)} ${ShadowToast.getTextOfLatestToast()}")
    }

    @Test
    fun theWebAuthGatewaysResultOpensTheOnboardingWithItsDataAndOrigin() {
        val activity = AppStart.launchMain()
        activity.viewModel.showConfirmation(true, "{\"notice\":\"Hola\"}", "web")
        Thread.sleep(300)
        idle()
        val input = shadowOf(activity).nextStartedActivityForResult.intent.getSerializableExtra(AuthContract.EXTRA_INPUT) as AuthInput
        // The three arguments of showConfirmation come back on AuthInput as forceSignUp,
        // data.notice and source.origin.
        assertEquals("true Hola web", "${input.forceSignUp} ${input.data?.notice} ${input.source.origin}")
    }

    @Test
    fun anInvalidSessionLogsTheUserOut() {
        val activity = AppStart.launchMain()
        siteSignsIn()
        // Marks the user logged in through UserStateManager. Together with the cookies set just
        // before, this is the signed-in state the 403 must undo.
        koin.get<UserStateManager>().isLogged("true", false, true)
        idle()
        // The login state is stored for the countdown widgets.
        val signedIn = koin.get<PreferencesStore>().getBoolean("UserInfo", "user_auth")
        // A 403 whose body names an invalid session cookie should end the session. Expected
        // afterwards: the stored flag was true, then preference false, logged false, id 0 and no
        // user cookie.
        activity.notifyHttpCallSummary(HttpCallSummary(responseCode = 403, responseBody = "Session cookie invalid"))
        // A wall-clock wait, because draining the looper does not by itself let real time pass.
        Thread.sleep(700)
        idle()
        assertEquals("true false false 0 false", "$signedIn ${userState(activity)}")
    }

    @Test
    fun theConsentScriptReloadsTheShownWebTabWithTheAppHeaders() {
        val activity = AppStart.launchMain()
        // Tab 1 is left for tab 2; the tabs after them have no view yet.
        activity.getTabBar().getTabAt(1)!!.select()
        activity.getTabBar().getTabAt(2)!!.select()
        idle()
        // Loading with an empty header map means any app header seen afterwards comes from the
        // reload that the consent script triggers.
        val webView = webViewOn(activity).apply { loadUrl(urls.webUrl + "/proveedores/fotografos", emptyMap()) }
        // Emitting a script on ConsentManager's jsSubject should make the shown web tab load its
        // current URL again, this time with the x-app-connection-type header.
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
        // Saves state as the framework would before recreation. The new activity is built with the
        // same intent and set up from this bundle, so tab 1 can only come back from the saved
        // state.
        val state = Bundle().also { Instrumentation().callActivityOnSaveInstanceState(activity, it) }
        val restored = Robolectric.buildActivity(MainActivity::class.java, activity.intent).setup(state).get()
        idle()
        assertEquals("1 WebViewFragment", "${restored.getTabBar().selectedTabPosition} ${screenOn(restored)}")
    }
}
