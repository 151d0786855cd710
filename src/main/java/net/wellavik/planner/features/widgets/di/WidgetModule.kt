package net.wellavik.planner.features.widgets.di

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

object WidgetModule {
    const val LAUNCH_ACTIVITY = "widget_launch_activity"

    /**
     * launchActivity is what a tap on a widget opens.
     */
    @JvmStatic
    fun getWidgetModule(launchActivity: Class<*>): Module = module {
        single(named(LAUNCH_ACTIVITY)) { launchActivity }
    }
}
