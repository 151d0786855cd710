/*
 * Shows the login dialog inside a Robolectric activity and checks how its web view and JavaScript
 * bridge drive it. Koin starts with the launcher environment plus the HTTP, preferences, events,
 * network and user modules. PresentationModule is loaded afterwards, because building it calls
 * get() on the running graph. The test shows the dialog, finds the LoginWebView in its container
 * and checks the loaded URL. It then feeds session results through the bridge, loads the menu
 * page, waits and idles the main looper, and expects the dialog to be gone.
 */
package net.wellavik.launcher.presentation.customviews.login

import android.net.ConnectivityManager
import android.os.Looper
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import ar.com.casamientos.launcher.R
import net.wellavik.core.core_domain_user.providers.MoreMenuProvider
import net.wellavik.core.core_domain_user.providers.MoreMenuProviderImpl
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.core.core_domain_user.providers.UserProviderImpl
import net.wellavik.core.framework.di.createModule
import net.wellavik.launcher.environment.ShadowFlipperKalues
import net.wellavik.launcher.environment.launcherEnvironment
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.di.PresentationModule
import net.wellavik.launcher.presentation.screens.main.logindialog.LoginDialogManager
import net.wellavik.launcher.presentation.screens.main.logindialog.LoginDialogManager2
import net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes.WebViewJsBridge
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libraries.lib_events.di.EventsModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.planner.android.di.networkModule
import okhttp3.CookieJar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFlipperKalues::class], instrumentedPackages = ["net.wellavik.planner.cpp"])
class LoginDialogTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The second loadModules call needs a value resolved with get(), so it can only run once the
     * graph from startKoin exists.
     */
    private val koin = startKoin {
        androidContext(app)
        modules(
            launcherEnvironment() + listOf(
                HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
                PreferencesModule.instance,
                EventsModule.getEventsModule(),
                createModule({ "agent" }, { _, _ -> null }, {}),
                networkModule(app.getSystemService(ConnectivityManager::class.java), null),
                module {
                    single<UserProvider> { UserProviderImpl() }
                    single<MoreMenuProvider> { MoreMenuProviderImpl() }
                }
            )
        )
    }.koin.apply { loadModules(listOf(PresentationModule.getPresentationModule(get(), lazy { "http://127.0.0.1/" }))) }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theBridgeHandsTheLoginOnAndTheMenuPageClosesTheDialog() {
        // The theme is set on the activity before setup() runs its lifecycle.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply { get().setTheme(R.style.FullScreenDialogStyle) }.setup().get()
        // Nine dependencies are resolved by type from Koin, followed by two nulls.
        val manager: LoginDialogManager = with(koin) { LoginDialogManager2(activity, get(), get(), get(), get(), get(), get(), get(), get(), get(), null, null) }
        var logins = 0
        // The first callback counts the logins handed on.
        manager.show({ logins++ }, null, null, false)
        assertTrue(manager.isShowing())

        // Takes the web view as child 0 of the dialog's container. If another view comes first,
        // the cast fails.
        val webView = ShadowDialog.getLatestDialog().findViewById<RelativeLayout>(R.id.container).getChildAt(0) as LoginWebView
        val urls = koin.get<UrlProvider>()
        assertEquals(urls.loginUrl, shadowOf(webView).lastLoadedUrl)

        // The page reports the session: the login is handed on once.
        val bridge = shadowOf(webView).getJavascriptInterface("androidAppUsersProxy") as WebViewJsBridge
        bridge.onVerificaComSessionResult("false")
        bridge.onVerificaComSessionResult("true")
        // A second true report still leaves the count at one, and the earlier false added nothing.
        bridge.onVerificaComSessionResult("true")
        assertEquals(1, logins)

        // Reaching the menu page closes the dialog.
        webView.loadUrl(urls.webUrl + "/app_menu.php")
        // onPageFinished is called directly with the loaded URL, so the client sees the menu page.
        shadowOf(webView).webViewClient.onPageFinished(webView, webView.url)
        // Waits in real time before idling the main looper. Only then is the dialog checked as no
        // longer showing.
        Thread.sleep(700)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(manager.isShowing())
    }
}
