/*
 * Registers one DebugSettingsHolder built from the Android context, the API prefix and the still
 * unevaluated debugSettings.
 */
package net.wellavik.planner.libs.lib_debug_settings.di

import net.wellavik.planner.libs.lib_debug_settings.DebugSettings
import net.wellavik.planner.libs.lib_debug_settings.DebugSettingsHolder
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

object DebugSettingsModule {
    fun getDebugSettingsModule(apiPrefix: String, debugSettings: Lazy<DebugSettings>): Module = module {
        // androidContext() needs Koin to have been started with an Android context.
        single { DebugSettingsHolder(androidContext(), apiPrefix, debugSettings) }
    }
}
