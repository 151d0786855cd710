/*
 * Checks the JavaScript snippets that tracking event objects produce: a Google Analytics call, and
 * native data payloads for a page view, an impression and a click. Koin is started only to hold a
 * DeepLinkTrackingState as the DeepLinkTracker, which the impression snippet consults for a
 * pending deep link. tearDown stops Koin after the test.
 */
package net.wellavik.core.core_domain_tracking

import com.google.gson.Gson
import net.wellavik.core.core_domain_tracking.deeplink.DeepLinkTracker
import net.wellavik.core.core_domain_tracking.domain.entities.events.ClickNativeDataTracking
import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.core.core_domain_tracking.domain.entities.events.ImpressionNativeDataTracking
import net.wellavik.core.core_domain_tracking.domain.entities.events.NativeDataTracking
import net.wellavik.launcher.tracking.deeplink.DeepLinkTrackingState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrackingEventsTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun snippetsAreBuiltFromTheirInputs() {
        // Kept as a local as well as registered in Koin, so the test can set a pending deep link
        // and then check that it was consumed.
        val deepLinkTracker = DeepLinkTrackingState()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(module { single<DeepLinkTracker> { deepLinkTracker } })
        }

        // The two numbers appear in the snippet in reverse order: arguments 1, 0 become 0, 1. The
        // quotes in the label are escaped with backslashes.
        assertEquals(
            """ga_trackEventAll("Checklist", "a-click", "task \"1\"", 0, 1);""",
            GoogleAnalyticsEvent("Checklist", "a-click", "task \"1\"", 1, 0).javascript
        )

        // Read from JSON as the screens read it; no maps given.
        val native = Gson().fromJson("""{"title":"Vendors","url":"https://web/v","path":"/v","reduced":"vendors"}""", NativeDataTracking::class.java)
        // The JSON has no maps, so customDimensions and contentGroups render as empty objects. The
        // slash in the path is left unescaped here. With no deep link pending, the snippet calls
        // trackPTrafico with the reduced name.
        assertEquals(
            """var data = {"title": "Vendors","url": "https://web/v","path": "/v","reduced": "vendors","customDimensions": {},"contentGroups": {}};""" +
                """trackPTrafico("vendors");mobile_appusers_trackAnalyticsNativeData(data);""",
            native.javascript
        )

        // A pending deep link for this path is tracked once in place of the traffic call.
        deepLinkTracker.setDeepLink("/v")
        // The stored origin, push, becomes the second argument of appTrackPTrafico.
        deepLinkTracker.storeDeepLink("push")
        // In this snippet the path slash is escaped and the map becomes compact JSON. The null
        // contentGroups argument renders as an empty object, and the list is appended as
        // trackImpressions.
        val impression = ImpressionNativeDataTracking("V", "u", "/v", "r", mapOf("d1" to "x"), null, listOf("a", "b"))
        assertEquals(
            """var data = {"title": "V","url": "u","path": "\/v","reduced": "r","customDimensions": {"d1":"x"},"contentGroups": {},""" +
                """"trackImpressions": ["a","b"]};appTrackPTrafico('r', 'push');mobile_appusers_trackAnalyticsNativeData(data);""",
            impression.javascript
        )
        // Building the impression snippet consumed the pending deep link.
        assertEquals(null, deepLinkTracker.getDeepLinkPath())

        // A click snippet has no traffic call, and the apostrophe in trackClicks is escaped with a
        // backslash.
        assertEquals(
            """var data = {"title": "V","url": "u","path": "\/v","reduced": "r","customDimensions": {},"contentGroups": {},"trackClicks": "it\'s",};""" +
                "mobile_appusers_trackAnalyticsNativeData(data);",
            ClickNativeDataTracking("V", "u", "/v", "r", trackingClicks = "it's").javascript
        )
    }
}
