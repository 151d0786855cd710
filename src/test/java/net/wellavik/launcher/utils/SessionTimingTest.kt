/*
 * Checks that MyActivityLifecycleCallbacks reports a session only once every resumed activity has
 * stopped. The report is a form-encoded POST to /devices/session on a MockWebServer. Koin supplies
 * the HTTP client, the preferences and an auth module pointed at that server. The callbacks are
 * called by hand, so the test controls the order of resume and stop.
 */
package net.wellavik.launcher.utils

import android.app.Activity
import android.net.ConnectivityManager
import net.wellavik.core.core_domain_auth.di.AuthModule
import net.wellavik.core.core_domain_user.providers.UserProviderImpl
import net.wellavik.launcher.environment.providers.EnvironmentUrlProvider
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import okhttp3.CookieJar
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SessionTimingTest {

    /**
     * A single response is queued, enough for the one session report the test expects.
     */
    private val server = MockWebServer().apply { enqueue(MockResponse()) }

    private val koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
            PreferencesModule.instance,
            module {
                single<UrlProvider> { EnvironmentUrlProvider("m", "www", "api", "bpapi", androidContext(), 0) }
                single<NetworkManager> { NetworkStatusChecker(androidContext().getSystemService(ConnectivityManager::class.java), null) }
            },
            AuthModule.getAuthModule(server.url("/").toString(), "8.19.7", {}, { _, _ -> null }, { _, _, _ -> })
        )
    }.koin

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun theSessionIsReportedWhenTheLastActivityStops() {
        // Stored first so that it comes back as the "token" field of the report.
        koin.get<PreferencesStore>().putString(key = "sharedPreferencesToken", value = "push-token")
        // The ids are set on the provider's user object, and the test expects to find them in the
        // form fields.
        val user = UserProviderImpl().apply { user.idCustomUser = "custom-9"; user.userId = "42" }
        val callbacks = MyActivityLifecycleCallbacks(user)
        // get() without setup() creates the activities but runs no lifecycle, so only the
        // hand-made calls below reach the callbacks.
        val first = Robolectric.buildActivity(Activity::class.java).get()
        val second = Robolectric.buildActivity(Activity::class.java).get()
        callbacks.onActivityResumed(first)
        callbacks.onActivityResumed(second)
        callbacks.onActivityStopped(first)
        // The second activity is still resumed, so stopping the first sends nothing.
        assertEquals(0, server.requestCount)

        callbacks.onActivityStopped(second)
        // takeRequest waits up to 5 s and returns null on timeout, so the !! fails the test when
        // no report is sent.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/devices/session", request.path)
        // The whole body is URL-decoded, then split on "&" and "=". For example,
        // "token=push-token&os=Android" becomes {token=push-token, os=Android}.
        val fields = URLDecoder.decode(request.body.readUtf8(), "UTF-8").split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        // Five fields are compared in the listed order; a missing field reads as null and fails
        // the check.
        assertEquals(listOf("push-token", "custom-9", "42", "false", "Android"), listOf("token", "idCustomUser", "userId", "sessionSent", "os").map { fields[it] })
        // The end timestamp may equal the start but must not come before it.
        assertTrue(fields.getValue("end").toLong() >= fields.getValue("start").toLong())
    }
}
