/*
 * Checks that tracking built from the Koin module sends each event to every registered library,
 * runs scripts in the module's WebView, shows a debug toast when asked, and fires a page-loaded
 * callback only once. Each test calls start to boot Koin and get the bridge along with the WebView
 * it wraps, and tearDown stops Koin so the next test can start it again.
 */
package net.wellavik.libs.lib_tracking

import android.os.Looper
import android.webkit.WebView
import java.io.Serializable
import net.wellavik.libs.lib_tracking.di.TrackingModule
import net.wellavik.libs.lib_tracking.model.TrackingLibrary
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
import net.wellavik.libs.lib_tracking.utils.TrackingManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    /**
     * Keeps every call in the order it arrived, with its params, so a test can compare the whole
     * list at once.
     */
    private class RecordingLibrary : TrackingLibrary {
        val events = mutableListOf<Pair<String, Map<String, Serializable>?>>()
        override fun track(event: String, params: Map<String, Serializable>?) {
            events += event to params
        }
    }

    /**
     * Two recorders, so the first test shows an event reaching each library and not just one.
     */
    private val libraries = listOf(RecordingLibrary(), RecordingLibrary())
    private val finishedPages = mutableListOf<WebView>()

    /**
     * Reads the private webView field declared on TrackingManager from the resolved bridge, which
     * only works when the bridge is a TrackingManager.
     */
    private fun start(debugToast: Boolean = false): Pair<TrackingBridge, WebView> {
        val bridge = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(TrackingModule.getTrackingModule(libraries, debugToast, false) { finishedPages += it })
        }.koin.get<TrackingBridge>()
        val view = TrackingManager::class.java.getDeclaredField("webView")
            .apply { isAccessible = true }.get(bridge) as WebView
        return bridge to view
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun anEventReachesEveryLibraryAndItsScriptTheWebView() {
        val (bridge, view) = start(debugToast = true)

        bridge.track("rsvp_sent", mapOf("guests" to 2))
        bridge.trackInWebView("ga_trackEvent('rsvp_sent');")
        // Idling the main looper runs whatever track and trackInWebView queued there before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()

        // Every library gets the same single event, with its params unchanged.
        libraries.forEach { assertEquals(listOf("rsvp_sent" to mapOf("guests" to 2)), it.events) }
        assertEquals("ga_trackEvent('rsvp_sent');", shadowOf(view).lastEvaluatedJavascript)
        assertEquals("Tracking to native: rsvp_sent", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun onLoadedRunsOnceWhenThePageHasLoaded() {
        val (bridge, view) = start()
        // Makes the shadow WebView call its client's page callbacks on each load, so pages finish
        // loading.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks()
        var loaded = 0

        bridge.loadUrl("https://www.example.com/tracking") { loaded++ }
        shadowOf(Looper.getMainLooper()).idle()
        bridge.reload()
        view.loadUrl("https://www.example.com/other")
        shadowOf(Looper.getMainLooper()).idle()

        // The onLoaded block ran once even after a reload and a further load on the same view,
        // while the module's page listener was called twice, first with this WebView.
        assertEquals(1, loaded)
        assertEquals(2, finishedPages.size)
        assertSame(view, finishedPages[0])
    }
}
