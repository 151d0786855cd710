/*
 * Runs WebUtils.checkUrlHeadResponse against a local MockWebServer that answers in queue order.
 * WebUtils comes from a Koin graph of the launcher environment, preferences, events, network and
 * HTTP client modules. Each check passes two callbacks, one for staying in the app and one for
 * opening outside, and the test records which fired and with what. The queued 302 serves the first
 * check and the 404 the second. The third link is expected to be decided without any request.
 */
package net.wellavik.launcher.utils

import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import net.wellavik.core.framework.di.createModule
import net.wellavik.launcher.environment.ShadowFlipperKalues
import net.wellavik.launcher.environment.launcherEnvironment
import net.wellavik.launcher.presentation.di.PresentationModule
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libraries.lib_events.di.EventsModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.planner.android.di.networkModule
import okhttp3.CookieJar
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Outbound links are head-checked: a redirect is followed in the app, an error or an excluded document opens outside. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFlipperKalues::class], instrumentedPackages = ["net.wellavik.planner.cpp"])
class LinkHeadCheckTest {

    /**
     * Port 0 on the loopback address lets the system pick a free port.
     */
    private val server = MockWebServer().apply { start(java.net.InetAddress.getLoopbackAddress(), 0) }

    /**
     * PresentationModule takes a value resolved from this graph, so it is loaded only once Koin
     * has started.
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

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun redirectsStayInsideErrorsAndDocumentsOpenOutside() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val webUtils = koin.get<WebUtils>()
        server.enqueue(MockResponse().setResponseCode(302).setHeader("Location", "/next"))
        server.enqueue(MockResponse().setResponseCode(404))

        // The redirect's relative Location is expected back on the site's www host, not on the
        // mock server.
        assertEquals("in:https://www.casamientos.com.ar/next", check(webUtils, activity, server.url("/go").toString()))
        // An error answer sends the original URL outside.
        assertEquals("out:${server.url("/gone")}", check(webUtils, activity, server.url("/gone").toString()))
        // A PDF on the m. host is expected to open outside on the www host.
        assertEquals("out:https://www.casamientos.com.ar/files/guide.pdf", check(webUtils, activity, "https://m.casamientos.com.ar/files/guide.pdf"))
        // Two requests show that the document link was decided without a head request.
        assertEquals(2, server.requestCount)
    }

    private fun check(webUtils: WebUtils, activity: AppCompatActivity, url: String): String? {
        var result: String? = null
        // Polling the main loop below lets any work the check posts there run before the result is
        // read.
        webUtils.checkUrlHeadResponse(activity, url, { result = "in:$it" }, { uri: Uri -> result = "out:$uri" })
        val deadline = System.currentTimeMillis() + 5_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Null if neither callback fired within five seconds, which fails the calling assertion.
        return result
    }
}
