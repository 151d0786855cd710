/*
 * Checks the web tab's view model as Koin builds it: the initial page load, link routing and the
 * page's geolocation prompt. Koin starts from launcherEnvironment plus the preferences, events,
 * network and HTTP client modules, and the presentation module is loaded into that running
 * container. The screen is a dynamic proxy that hands the model a NestedScrollWebView and a
 * Robolectric activity. Robolectric's shadows of those two objects then show what the model
 * loaded, started or asked for.
 */
package net.wellavik.launcher.presentation.screens.webview

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.WebResourceRequest
import androidx.appcompat.app.AppCompatActivity
import java.lang.reflect.Proxy
import net.wellavik.core.framework.di.createModule
import net.wellavik.launcher.environment.ShadowFlipperKalues
import net.wellavik.launcher.environment.launcherEnvironment
import net.wellavik.launcher.presentation.core.WebViewNavigator
import net.wellavik.launcher.presentation.di.PresentationModule
import net.wellavik.launcher.presentation.screens.webview.viewmodel.WebViewModelImpl
import net.wellavik.launcher.presentation.screens.webview.viewmodel.WebViewViewModel
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libraries.lib_events.di.EventsModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.planner.android.di.networkModule
import net.wellavik.planner.ui.views.webview.NestedScrollWebView
import okhttp3.CookieJar
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The web tab's model as Koin builds it: page load, link routing and the page's geolocation request. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFlipperKalues::class], instrumentedPackages = ["net.wellavik.planner.cpp"])
class WebViewModelTest {

    /**
     * Started while each test instance is built and stopped in tearDown; loadModules runs inside
     * apply on the started Koin, so get() there resolves from the container the earlier modules
     * already fill.
     */
    private val koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            launcherEnvironment() + listOf(
                PreferencesModule.instance,
                EventsModule.getEventsModule(),
                networkModule(null, null),
                HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
                createModule({ "" }, { _, _ -> null }, {})
            )
        )
    }.koin.apply { loadModules(listOf(PresentationModule.getPresentationModule(get(), lazy { "http://127.0.0.1/" }))) }

    /**
     * Built before the web view, which needs this activity as its context.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val webView = NestedScrollWebView(activity)

    // The screen as the model sees it: its web view, and the activity asking for permissions.
    private val screen = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(WebViewContract::class.java, WebViewNavigator::class.java)
    ) { _, method, _ ->
        when (method.name) {
            "getWebView" -> webView
            "getHostActivity" -> activity
            else -> null
        }
    } as WebViewContract

    /**
     * The model comes from Koin with a WebViewModelImpl passed as its parameter, built for HOME
     * and the proxied screen.
     */
    private val model = koin.get<WebViewViewModel> {
        parametersOf(WebViewModelImpl(screen, HOME, 0, 0, 0, 0, 0f, false, false, null, koin.get(), false))
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun tabLoadsItsUrlWithTheAppUserAgentAndHeaders() {
        model.loadInitialUrl()

        // The page is loaded at HOME; the header check covers only the key names, not their
        // values.
        assertEquals(HOME, shadowOf(webView).lastLoadedUrl)
        val headers = shadowOf(webView).lastAdditionalHttpHeaders
        assertTrue(headers.keys.containsAll(listOf("x-app-connection-type", "x-app-users-android", "x-app-exp")))
        // The model has put its own marker into the web view's user agent.
        assertTrue(webView.settings.userAgentString.contains("##Android|"))
    }

    @Test
    fun ownDomainLinksStayAndOthersOpenOutside() {
        val client = model.getWebViewClient()

        // A link on the app's own domain returns false, so the web view keeps it; any other host
        // returns true, and the model starts an activity for it.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://www.casamientos.com.ar/vendors")))
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://www.example.org/page")))
        // That started intent carries the external page's URI as its data.
        assertEquals(Uri.parse("https://www.example.org/page"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun pageAskingForLocationAsksForThePermission() {
        var allowed = false
        // The callback records the allow flag the model grants to the page's origin.
        model.getWebChromeClient().onGeolocationPermissionsShowPrompt(HOME, GeolocationPermissions.Callback { _, allow, _ -> allowed = allow })

        assertTrue(allowed)
        val asked = shadowOf(activity).lastRequestedPermission
        // The model also asks the activity for fine location with request code 2.
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions)
        assertEquals(2, asked.requestCode)
    }

    /**
     * A minimal main-frame GET request with a gesture, where only the URL differs between the
     * calls above.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private companion object {
        /**
         * Serves as the tab's initial URL and as the origin of the geolocation prompt.
         */
        const val HOME = "https://www.casamientos.com.ar/app-home.php"
    }
}
