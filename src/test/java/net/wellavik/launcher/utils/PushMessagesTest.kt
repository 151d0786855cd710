/*
 * Checks that the app's Firebase messaging service handles lead, heartbeat, default and new-token
 * pushes. Koin is wired to a MockWebServer that records every request path. The Koin graph and the
 * server are built when the test instance is constructed, so each test gets new ones, and tearDown
 * stops both. Pushes that cause network calls are checked by polling the recorded paths with
 * waitFor, because those requests can finish after onMessageReceived returns. Notification effects
 * are read from Robolectric's shadow NotificationManager.
 */
package net.wellavik.launcher.utils

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import java.util.Collections
import java.util.concurrent.TimeUnit
import net.wellavik.core.core_domain_auth.di.AuthModule
import net.wellavik.core.core_domain_auth.managers.PushFirebaseInitializer
import net.wellavik.core.framework.di.createModule
import net.wellavik.launcher.environment.providers.EnvironmentUrlProvider
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.di.PresentationModule
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libraries.lib_events.di.EventsModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import okhttp3.CookieJar
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {

    /**
     * The server's dispatcher writes to this list on its own threads while waitFor reads it on the
     * test thread, so the list is synchronized. Query strings are dropped before adding, so
     * "/devices/heartbeat?a=1" is stored as "/devices/heartbeat".
     */
    private val paths = Collections.synchronizedList(mutableListOf<String>())
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // substringBefore returns the whole path when there is no "?". Every request gets
                // an empty 200 response, whatever its path.
                paths.add(request.path!!.substringBefore("?"))
                return MockResponse()
            }
        }
    }
    /**
     * Filled by the first lambda passed to AuthModule; the token step expects exactly one entry
     * here.
     */
    private val updatedTokens = mutableListOf<String>()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * startKoin registers a global instance, and a second start fails while one is running, so
     * tearDown must call stopKoin. The presentation module is loaded afterwards because it needs
     * get() from the graph that is already started, and it gets the server URL lazily.
     */
    private val koin = startKoin {
        androidContext(app)
        modules(
            HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
            PreferencesModule.instance,
            EventsModule.getEventsModule(),
            createModule({ "agent" }, { _, _ -> null }, {}),
            module {
                single<UrlProvider> { EnvironmentUrlProvider("m", "www", "api", "bpapi", androidContext(), 0) }
                // Backed by Robolectric's ConnectivityManager, so network checks run against the
                // shadow system service.
                single<NetworkManager> { NetworkStatusChecker(androidContext().getSystemService(ConnectivityManager::class.java), null) }
            },
            AuthModule.getAuthModule(server.url("/").toString(), "8.19.7", { updatedTokens.add(it) }, { _, _ -> null }, { _, _, _ -> })
        )
    }.koin.apply { loadModules(listOf(PresentationModule.getPresentationModule(get(), lazy { server.url("/").toString() }))) }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    /**
     * Polls every 20 ms for up to 5000 ms and then asserts. The failure message lists every path
     * seen, which shows a wrong path as well as a missing one. For example, a request that arrives
     * after 300 ms ends the loop after about 15 sleeps.
     */
    private fun waitFor(path: String) {
        val end = System.currentTimeMillis() + 5000
        while (path !in paths && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue("$path requested, got $paths", path in paths)
    }

    @Test
    fun pushesAreHandledInTheBackground() {
        // The manifest hands the push events to the app's service.
        val registered = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        // Exactly one service must be registered for MESSAGING_EVENT in this package, and it must
        // be MyFirebaseMessagingService.
        assertEquals(listOf(MyFirebaseMessagingService::class.java.name), registered.map { it.serviceInfo.name })
        // setupService creates the service and runs onCreate, so onMessageReceived can be called
        // directly.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        // Lead push: its URL is resolved, and in the background it is also shown.
        service.onMessageReceived(RemoteMessage(mapOf("I" to "lead", "U" to server.url("/lead").toString(), "title" to "Lead", "message" to "New lead")))
        // The push's "U" value points at the mock server, so resolving it shows up as a request
        // for "/lead".
        waitFor("/lead")
        // One notification so far, the lead push's own.
        assertEquals(1, notifications.allNotifications.size)

        // Heartbeat push: answered with the stored token, nothing shown.
        koin.get<PreferencesStore>().putString(key = "sharedPreferencesToken", value = "push-token")
        service.onMessageReceived(RemoteMessage(mapOf("SP" to "true")))
        waitFor("/devices/heartbeat")
        // The count is still 1, so the heartbeat posted nothing.
        assertEquals(1, notifications.allNotifications.size)

        // Default push: a notification that opens MainActivity with the URL.
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Hello", "message" to "A message", "U" to "https://www.example.com/page")))
        // single with a predicate fails if zero notifications or more than one have the title
        // "Hello", so it picks exactly the default push's notification.
        val notification = notifications.allNotifications.single { shadowOf(it).contentTitle == "Hello" }
        // The shadow PendingIntent exposes the Intent it will launch, which carries the target
        // component and the URL extra.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals("net.wellavik.launcher.presentation.screens.main.MainActivity", intent.component!!.className)
        assertEquals("https://www.example.com/page", intent.getStringExtra("URL"))
        assertEquals("A message", shadowOf(notification).contentText)

        // New token of the push Firebase project: stored, registered and handed on.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "device-1")
        // A second FirebaseApp is created under the push initializer's tag name, so the token
        // comes from that named app and not from the default one.
        val pushApp = FirebaseApp.initializeApp(app, FirebaseOptions.Builder().build(), PushFirebaseInitializer.getTag())
        val token = FirebaseInstanceId.getInstance(pushApp).instanceId.result!!.token!!
        service.onNewToken(token)
        // Runs anything the service posted to the main looper. Without it, the register request
        // may never be sent.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        waitFor("/devices/register")
        // The token callback was called exactly once, with this token.
        assertEquals(listOf(token), updatedTokens)
        assertEquals(token, koin.get<PreferencesStore>().getString(key = "sharedPreferencesToken"))
    }

    @Test
    fun aBackgroundPushWithNothingToShowPostsNoNotification() {
        // A push that carries only "Badge" has no title or message to show.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(mapOf("Badge" to "2")))
        // Zero notifications: nothing was posted for it.
        assertEquals(0, shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.size)
    }
}
