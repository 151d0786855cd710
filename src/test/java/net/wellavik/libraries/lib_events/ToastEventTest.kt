/*
 * Checks that a toast posted through SharedEvents can be read through EventsInterface. Both are
 * resolved from the events module, and the test expects them to share the same event holder. It
 * also checks that a LiveEvent hands out its content to one consumer only.
 */
package net.wellavik.libraries.lib_events

import net.wellavik.libraries.lib_events.di.EventsModule
import net.wellavik.libraries.lib_events.interfaces.EventsInterface
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import net.wellavik.libraries.lib_events.model.ToastConfig
import net.wellavik.libraries.lib_events.model.ToastType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ToastEventTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aPostedToastReachesTheMainScreenOnce() {
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(EventsModule.getEventsModule())
        }.koin
        val config = ToastConfig(ToastType.CUSTOM, 1, 2, 3, "Saved")
        koin.get<SharedEvents>().toastEvent().value = LiveEvent(config)

        val received = mutableListOf<ToastConfig>()
        // Read back through the other interface, which only works if both point at the same state.
        val event = koin.get<EventsInterface>().toastEvent.value!!
        event.consume { received += it }
        // The second consume does not run its block, so received holds the config once.
        event.consume { received += it }

        assertEquals(listOf(config), received)
    }
}
