package net.wellavik.libraries.lib_realtime.di

import net.wellavik.libraries.lib_realtime.client.RealtimeChannel
import net.wellavik.libraries.lib_realtime.client.RealtimeClient
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

object RealtimeModule {
    /**
     * A single channel, so whatever one part of the app publishes reaches every observer.
     */
    fun getRealtimeModule(): Module = module {
        single { RealtimeClient() } bind RealtimeChannel::class
    }
}
