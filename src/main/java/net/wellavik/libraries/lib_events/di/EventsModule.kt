package net.wellavik.libraries.lib_events.di

import net.wellavik.libraries.lib_events.classes.EventsManagerImpl
import net.wellavik.libraries.lib_events.interfaces.EventsInterface
import net.wellavik.libraries.lib_events.interfaces.EventsManager
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import org.koin.core.module.Module
import org.koin.dsl.binds
import org.koin.dsl.module

object EventsModule {
    /**
     * One bus for the whole app: SharedEvents, EventsManager and EventsInterface resolve to the
     * same instance.
     */
    fun getEventsModule(): Module = module {
        single { EventsManagerImpl() } binds arrayOf(SharedEvents::class, EventsManager::class, EventsInterface::class)
    }
}
