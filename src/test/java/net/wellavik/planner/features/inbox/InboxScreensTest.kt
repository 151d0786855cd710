/*
 * Runs InboxHomeFragment against a BackendStub and checks it end to end. Koin holds preferences, a
 * cookie-less HTTP client, the messages and inbox modules pointed at the stub, plus overrides for
 * the network manager and feature config. The test waits for two conversations, checks the unread
 * counter and the loading callback, and opens the first conversation. There it waits for three
 * messages and the read request, then sends a message and expects a POST and a fourth message.
 * Every wait goes through idleUntil, which mixes fake looper time and real sleeps, because the
 * stub answers outside the main looper.
 */
package net.wellavik.planner.features.inbox

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.lang.reflect.Proxy
import java.time.Duration
import net.wellavik.core.core_domain_messages.di.MessagesModule
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.planner.features.inbox.presentation.di.InboxModule
import net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.InboxHomeFragment
import net.wellavik.stubs.backend.BackendStub
import okhttp3.CookieJar
import org.junit.After
import org.junit.Assert.assertEquals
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
class InboxScreensTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own stub, which tearDown
     * stops.
     */
    private val stub = BackendStub.start()

    @After
    fun tearDown() {
        stopKoin()
        stub.stop()
    }

    /**
     * Runs up to 200 rounds. Each round advances the main looper 50 ms, checks the condition and
     * sleeps 20 ms of real time. On timeout it returns quietly and leaves the failure to the next
     * assertion.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun inboxHomeListsTheConversationsAndOpensOneWhereAMessageIsSent() {
        val app = RuntimeEnvironment.getApplication()
        startKoin {
            androidContext(app)
            modules(
                PreferencesModule.instance, HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
                MessagesModule.getMessagesModule(stub.url, stub.url, stub.url), InboxModule.getInboxModule(),
                module(override = true) {
                    single<NetworkManager> { NetworkStatusChecker(get<Context>().getSystemService(ConnectivityManager::class.java), null) }
                    // The proxy answers true to every call made on the feature config.
                    single { Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeatureConfig::class.java)) { _, _, _ -> true } as FeatureConfig }
                }
            )
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Collects every value the fragment passes to its loading callback, in order.
        val loading = mutableListOf<Boolean>()
        val home = InboxHomeFragment.newInstance("1", null, { loading += it }, {}, {})
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        val list = home.requireView().findViewById<LinearLayout>(R.id.conversationsList)
        idleUntil { list.childCount == 2 }
        assertEquals(listOf("Flores Ana", "Foto Luz"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        assertEquals("1 mensaje", home.requireView().findViewById<TextView>(R.id.tvMessagesCounter).text.toString())
        // The last two values, shown and then hidden, bracket the conversation fetch.
        assertEquals(listOf(true, false), loading.takeLast(2))

        list.getChildAt(0).performClick()
        // This is a lambda because the messages list exists only after a conversation is opened
        // and home.view may be null, so it is looked up again on every check.
        val messages = { home.view?.findViewById<LinearLayout>(R.id.messagesList) }
        idleUntil { (messages()?.childCount ?: 0) == 3 }
        assertEquals(3, messages()?.childCount)
        // The stub records requests as method and path. %5B%5D is the encoded pair of brackets, so
        // this is ids[]=1, which marks conversation 1 read; the counter hides after it.
        idleUntil { "PATCH /mailbox/conversations/read?ids%5B%5D=1" in stub.received }
        assertEquals(View.GONE, home.requireView().findViewById<TextView>(R.id.tvMessagesCounter).visibility)

        home.requireView().findViewById<EditText>(R.id.messageInput).setText("¿Tienen fecha libre?")
        home.requireView().findViewById<View>(R.id.sendMessageContainer).performClick()
        idleUntil { messages()?.childCount == 4 }
        // The first POST recorded must be the message sent to conversation 1.
        assertEquals("POST /mailbox/conversations/1/messages", stub.received.first { it.startsWith("POST") })
        assertEquals(4, messages()?.childCount)
    }
}
