/*
 * Checks that what is published on the RealtimeChannel from Koin reaches an observer of the same
 * channel. Delivery waits for the main looper to run.
 */
package net.wellavik.libraries.lib_realtime

import android.os.Looper
import net.wellavik.libraries.lib_realtime.client.RealtimeChannel
import net.wellavik.libraries.lib_realtime.di.RealtimeModule
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RealtimeChannelTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun whatIsPublishedReachesObserversOfTheSharedChannel() {
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(RealtimeModule.getRealtimeModule())
        }.koin
        // test() subscribes with an RxJava TestObserver that records every emitted value.
        val observer = koin.get<RealtimeChannel>().observe().test()

        koin.get<RealtimeChannel>().publish("{\"type\":\"message\"}")
        // Nothing arrives before the looper runs, so publish does not deliver synchronously.
        observer.assertNoValues()
        // Runs the delivery that was queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        observer.assertValue("{\"type\":\"message\"}")
    }
}
