package net.wellavik.core.core_domain_chat

import android.content.Context
import net.wellavik.core.core_domain_chat.di.ChatModule
import net.wellavik.core.core_domain_chat.managers.ChatVisibilityManager
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatModuleTest {

    private var guid = ""
    private val context: Context = RuntimeEnvironment.getApplication()
    private val chat: ChatVisibilityManager = startKoin {
        androidContext(context)
        modules(PreferencesModule.instance, ChatModule.getChatModule(deviceId = { guid }))
    }.koin.get()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun statusMovesBetweenTheFourStatesAndIgnoresOthers() {
        assertTrue(chat.isClosed())
        chat.open()
        assertEquals("open", chat.getStatus())
        chat.minimize()
        assertTrue(chat.isMinimized())
        chat.setStatus("unknown")
        chat.setStatus(null)
        assertEquals(chat.getMinimizedStatus(), chat.getStatus())
        chat.hide()
        assertTrue(chat.isHidden())
        chat.setStatus("close")
        assertTrue(chat.isClosed())
    }

    @Test
    fun backendValueIsRememberedAndUserIdComesFromTheGuidUnlessForced() {
        assertTrue(chat.loadCanBeShown(context))
        chat.saveCanBeShown(context, false)
        assertFalse(chat.loadCanBeShown(context))

        assertFalse(chat.hasUserId(context, "42", forceFromUserId = false))
        guid = "guid"
        assertTrue(chat.hasUserId(context, "", forceFromUserId = false))
        assertFalse(chat.hasUserId(context, "", forceFromUserId = true))
    }
}
