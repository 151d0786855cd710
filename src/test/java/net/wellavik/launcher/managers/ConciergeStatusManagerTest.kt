/*
 * Drives ChatManager's concierge status request and chat launch against a recording ChatWidget,
 * with a Koin graph made of the HTTP client, user, messages and chat modules aimed at a
 * BackendStub. The stub starts first so that its url can be passed to the modules. Koin starts in
 * a field initializer, and the IO scheduler is then swapped for trampoline so requests run on the
 * calling thread. Idling the main looper flushes work posted to the main thread before each check.
 * tearDown stops Koin and the stub and resets the RxJava hooks, so each test builds everything
 * again.
 */
package net.wellavik.launcher.managers

import android.net.ConnectivityManager
import android.os.Looper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import net.wellavik.core.core_domain_auth.managers.DeviceIdProvider
import net.wellavik.core.core_domain_chat.di.ChatModule
import net.wellavik.core.core_domain_chat.entities.ChatState
import net.wellavik.core.core_domain_chat.managers.ChatManager
import net.wellavik.core.core_domain_chat.managers.ChatTracker
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.core.core_domain_messages.di.MessagesModule
import net.wellavik.core.core_domain_user.di.UserDataModule
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.screens.main.viewmodel.ChatManagerProvider
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.HttpClientModule
import net.wellavik.planner.android.managers.network.NetworkStatusChecker
import net.wellavik.stubs.backend.BackendStub
import okhttp3.CookieJar
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConciergeStatusManagerTest {

    private val stub = BackendStub.start()
    /**
     * After Koin starts, `also` installs trampoline as the IO scheduler, which stays in place
     * until tearDown resets the plugins.
     */
    private val koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(
            HttpClientModule.getHttpClientModule(CookieJar.NO_COOKIES),
            module {
                single<NetworkManager> { NetworkStatusChecker(get<android.app.Application>().getSystemService(ConnectivityManager::class.java), null) }
                // A dynamic proxy implements FeatureConfig. Every method answers with a Boolean:
                // true for environmentOption and false for any other name.
                single { Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeatureConfig::class.java)) { _, m, _ -> m.name == "environmentOption" } as FeatureConfig }
                // Fixed device id. ChatModule below is given the same value.
                single<DeviceIdProvider> { object : DeviceIdProvider { override fun getDeviceId() = "guid-1" } }
            },
            UserDataModule.getUserDataModule(lazy { stub.url }, stub.url, false),
            MessagesModule.getMessagesModule(stub.url, stub.url, stub.url),
            ChatModule.getChatModule { "guid-1" }
        )
    }.koin.also { RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() } }

    @After
    fun tearDown() {
        // Koin is stopped first, then the stub, then the hooks are reset. The next test's field
        // initializers start new ones.
        stopKoin()
        stub.stop()
        RxJavaPlugins.reset()
    }

    @Test
    fun conciergeStatusBoundToTheChatWidgetForAnonymousAndLoggedUsers() {
        val widget = RecordingWidget()
        // Invokes the provider with the root scope and casts its result. If the provider returns
        // anything other than a ChatManager, the test fails here.
        val chat = ChatManagerProvider(koin._scopeRegistry.rootScope, null, null)() as ChatManager
        chat.requestConciergeStatus("home", widget, null) { true }
        // Runs callbacks that the request posted to the main looper, so the widget has been bound
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The anonymous user gets exactly one bound state: enabled and visible but not active.
        // single() fails if bind ran zero times or more than once.
        assertEquals(listOf(true, true, false), widget.states.map { listOf(it.enabled, it.visible, it.active) }.single())

        // Turns the shared UserProvider's user into a logged user with an id, before the chat is
        // launched.
        koin.get<UserProvider>().user.apply { userType = "user"; userId = "u1" }
        // The callback clears the recorded states, so only states bound after it ran remain for
        // the single() check below.
        chat.launchChat("home", widget, RecordingTracker()) { widget.states.clear() }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(widget.shown)
        assertEquals(true, widget.states.single().active)
    }

    private class RecordingWidget : ChatWidget {
        val states = mutableListOf<ChatState>()
        var shown = false
        /**
         * `!!` throws on a null state, so a null bind fails the test.
         */
        override fun bind(state: ChatState?, tracker: ChatTracker?) { states += state!! }
        override fun showChat() { shown = true }
        /**
         * Calls the test doesn't check are left as no-ops.
         */
        override fun setEnabled(enabled: Boolean) = Unit
        override fun setVisible(visible: Boolean) = Unit
        override fun setBadgeCount(count: Int?) = Unit
        override fun showMessage(message: String) = Unit
        override fun hideChat() = Unit
        override fun clearChat() = Unit
        override fun getDraftText() = ""
        override fun getUnreadCount() = 0
        override fun refresh() = Unit
    }

    /**
     * Ignores every event and reports zero elapsed time.
     */
    private class RecordingTracker : ChatTracker {
        override fun trackEvent(component: String, action: String, value: Boolean, label: String?) = Unit
        override fun trackCount(component: String, action: String, value: Int, label: String?) = Unit
        override fun getElapsedTime() = 0L
        override fun flush() = Unit
    }
}
