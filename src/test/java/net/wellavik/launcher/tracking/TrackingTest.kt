/*
 * Exercises the tracking layer without starting the app. NonFatalErrorReporter is built from a
 * Koin graph of the launcher environment, and its reports are read back from Crashlytics' recorded
 * exceptions. The Firebase and Facebook trackers are driven directly. For both tests, Robolectric
 * swaps in the ShadowFlipperKalues shadow and instruments the net.wellavik.planner.cpp package.
 * Koin is started only in the test that needs it and stopped after each test.
 */
package net.wellavik.launcher.tracking

import com.facebook.FacebookSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.wellavik.launcher.environment.ShadowFlipperKalues
import net.wellavik.launcher.environment.launcherEnvironment
import net.wellavik.launcher.tracking.libraries.FacebookTracker
import net.wellavik.launcher.tracking.libraries.FirebaseTracker
import net.wellavik.launcher.tracking.nonfatalerrors.NonFatalErrorReporter
import net.wellavik.launcher.tracking.nonfatalerrors.trackers.NonFatalApiError
import net.wellavik.libraries.httpclient.client.HttpCallSummary
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFlipperKalues::class], instrumentedPackages = ["net.wellavik.planner.cpp"])
class TrackingTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun failedCallsAreReportedAsNonFatalsClassifiedByUrlAndMethod() {
        // This Koin graph holds only launcherEnvironment(); the reporter's two dependencies are
        // resolved from it.
        val koin = startKoin { androidContext(app); modules(launcherEnvironment()) }.koin
        val reporter = NonFatalErrorReporter(koin.get(), koin.get())
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        // Cleared so that only this test's reports are counted.
        val recorded = FirebaseCrashlytics.getInstance().recordedExceptions.apply { clear() }
        val tools = "https://bpapi.casamientos.com.ar/tools/v1/"

        // The 300-character body is expected cut to 200 characters in the report's keys, with "7"
        // kept as error_user_id.
        reporter.reportApiError(HttpCallSummary(requestMethod = "POST", url = tools + "guestlist/event/3", responseCode = 500, responseBody = "x".repeat(300)), "7")
        reporter.reportApiError(HttpCallSummary(requestMethod = "DELETE", url = tools + "guestlist/event/3", responseCode = 500), "7")
        reporter.reportApiError(HttpCallSummary(requestMethod = "GET", url = "https://bpapi.casamientos.com.ar/core/v8/tools/main", responseCode = 404), "7")
        reporter.reportApiError(HttpCallSummary(isNativeCall = false, url = "https://www.casamientos.com.ar/a?b=c&d=e", responseCode = 404), "7")
        // Five reports go in but four records are expected, the fourth being the non-native www
        // call, so this one, with response code -2, is expected to leave none.
        reporter.reportApiError(HttpCallSummary(requestMethod = "GET", url = tools, responseCode = -2), "7")

        assertEquals(listOf("AuthErrorTracker", "PushErrorTracker", "SyncErrorTracker", "DownloadErrorTracker"), recorded.map { (it as NonFatalApiError).tracker })
        // A record's message is expected to be one word, a space, then the JSON of its keys;
        // substringAfter keeps only the JSON.
        val keys = JSONObject(recorded[0].message!!.substringAfter(' '))
        assertEquals(200, keys.getString("api_error_response_body").length)
        assertEquals("7", keys.getString("error_user_id"))
        assertTrue(recorded[3].message!!.contains("a?b=c&d=e"))
    }

    @Test
    fun trackersPassEventsOn() {
        FirebaseTracker(app, crashlyticsEnabled = false, enabled = true).track("signup", hashMapOf("step" to "email"))
        // A disabled tracker must log nothing, so the last logged event is still "signup" from the
        // enabled one.
        FirebaseTracker(app, crashlyticsEnabled = false, enabled = false).track("hidden", null)
        val (name, params) = FirebaseAnalytics.getInstance(app).loggedEvents.last()
        assertEquals("signup" to "email", name to params!!.getString("step"))
        // Expected off once a tracker has been built with crashlyticsEnabled = false.
        assertEquals(false, FirebaseCrashlytics.getInstance().isCollectionEnabled)

        FacebookSdk.setApplicationId("123")
        @Suppress("DEPRECATION") FacebookSdk.sdkInitialize(app)
        // The SDK gets an application id and is initialised first; this call has no assertion and
        // passes if it does not throw.
        FacebookTracker(app, enabled = true).track("signup", hashMapOf("step" to "email"))
    }
}
