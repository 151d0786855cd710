/*
 * Tests ChatPresenter with a Koin graph that holds only the preferences and chat modules, plus a
 * FeatureConfig proxy that answers true. The first test passes a ChatTracker that records each
 * trackEvent as component, action and label. Binding an enabled ChatState with an agent reports
 * one event and exposes the draft text and unread count. hideChat then zeroes the count and leaves
 * ChatVisibilityManager hidden. The second test binds with no tracker and checks that refresh
 * keeps the count.
 */
package net.wellavik.launcher.presentation.screens.chat

import java.lang.reflect.Proxy
import net.wellavik.core.core_domain_chat.di.ChatModule
import net.wellavik.core.core_domain_chat.entities.ChatState
import net.wellavik.core.core_domain_chat.managers.ChatTracker
import net.wellavik.core.core_domain_chat.managers.ChatVisibilityManager
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libs.lib_preferences.di.PreferencesModule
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

@RunWith(RobolectricTestRunner::class)
class ChatPresenterTest {

    private val context = RuntimeEnvironment.getApplication()
    private val koin = startKoin {
        androidContext(context)
        modules(PreferencesModule.instance, ChatModule.getChatModule { "guid" })
    }.koin

    @After
    fun tearDown() = stopKoin()

    @Test
    fun boundAgentIsReportedStoredAndClearedOnHide() {
        // Every flag on: the chat feature, and the flow that asks the backend's can-be-shown flag.
        val flags = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeatureConfig::class.java)) { _, _, _ -> true } as FeatureConfig
        // Each entry is component, action and label; the Boolean value is dropped.
        val events = mutableListOf<List<Any?>>()
        val tracker = object : ChatTracker {
            override fun trackEvent(component: String, action: String, value: Boolean, label: String?) {
                events += listOf(component, action, label)
            }
            override fun trackCount(component: String, action: String, value: Int, label: String?) = Unit
            override fun getElapsedTime() = 0L
            override fun flush() = Unit
        }
        // The second and fourth constructor arguments are resolved from Koin by their inferred
        // types.
        val chat = ChatPresenter(context, koin.get(), flags, koin.get())

        chat.bind(ChatState().apply {
            enabled = true
            agent = ChatState.ChatAgent().apply { name = "Ana"; kind = "https://img/ana.png"; rating = 2 }
        }, tracker)

        // Exactly one event is expected, carrying the agent's name, kind and rating as text.
        assertEquals(listOf(listOf("Ana", "https://img/ana.png", "2")), events)
        // The draft text equals the agent's kind value.
        assertEquals("https://img/ana.png", chat.getDraftText())
        // The unread count matches the agent's rating of 2.
        assertEquals(2, chat.getUnreadCount())
        chat.hideChat()
        assertEquals(0, chat.getUnreadCount())
        // The hidden state is read back through the ChatVisibilityManager resolved from Koin.
        assertTrue(koin.get<ChatVisibilityManager>().isHidden())
    }

    @Test
    fun aChatBoundWithoutATrackerRefreshes() {
        val flags = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeatureConfig::class.java)) { _, _, _ -> true } as FeatureConfig
        val chat = ChatPresenter(context, koin.get(), flags, koin.get())
        // No tracker is passed, so no events are recorded.
        chat.bind(ChatState().apply { enabled = true; agent = ChatState.ChatAgent().apply { name = "Ana"; rating = 2 } }, null)

        chat.refresh()
        // After refresh, the unread count still matches the agent's rating of 2.
        assertEquals(2, chat.getUnreadCount())
    }
}
