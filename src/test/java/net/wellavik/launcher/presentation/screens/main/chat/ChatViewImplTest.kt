package net.wellavik.launcher.presentation.screens.main.chat

import android.view.View
import android.widget.TextView
import com.cpiz.android.bubbleview.BubbleTextView
import com.makeramen.roundedimageview.RoundedImageView
import java.lang.reflect.Proxy
import net.wellavik.core.core_domain_chat.di.ChatModule
import net.wellavik.core.core_domain_chat.managers.ChatManager
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.launcher.presentation.screens.main.MainScreenModule
import net.wellavik.launcher.presentation.screens.main.MainScreenView
import net.wellavik.launcher.presentation.screens.main.MainView
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModel
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.libs.lib_tracking.utils.TrackingBridge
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

@RunWith(RobolectricTestRunner::class)
class ChatViewImplTest {
    private val app = RuntimeEnvironment.getApplication()
    private val avatar = RoundedImageView(app)
    private val bubble = BubbleTextView(app)
    private val badge = TextView(app)

    private inline fun <reified T> fake(vararg also: Class<*>, crossinline answer: (String) -> Any? = { null }): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java, *also)) { _, method, _ -> answer(method.name) } as T

    private val screen = fake<MainView>(MainScreenView::class.java) {
        when (it) {
            "getProfileImage" -> avatar
            "getBubbleLabel" -> bubble
            "getBadgePusher" -> badge
            else -> null
        }
    }

    private val koin = startKoin {
        androidContext(app)
        modules(
            PreferencesModule.instance,
            ChatModule.getChatModule { "guid" },
            module(override = true) {
                single<ChatManager> { fake() }
                single<ChatWidget> { fake() }
                single<TrackingBridge> { fake() }
            },
            MainScreenModule.getMainScreenModule()
        )
    }.koin

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun pusherCountShowsTheMinimizedChatAndDeactivatingHidesIt() {
        val chat = koin.get<ChatView>()
        chat.setViewModel(fake<MainViewModel> { if (it == "getMainNavigator") screen else null })

        chat.updateCount("minimized", "Ana", 3, null)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(avatar, bubble, badge).map { it.visibility })
        assertEquals("3" to "Ana", badge.text.toString() to bubble.text.toString())

        chat.hideChat()
        assertTrue(chat.isHidden())
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(avatar, bubble, badge).map { it.visibility })
    }
}
