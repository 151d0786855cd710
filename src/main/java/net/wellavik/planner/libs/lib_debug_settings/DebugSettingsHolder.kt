package net.wellavik.planner.libs.lib_debug_settings

import android.content.Context

/**
 * context and prodApi are constructor parameters only and are not stored as properties.
 */
class DebugSettingsHolder(
    context: Context,
    prodApi: String,
    val defaultValues: Lazy<DebugSettings>
) {

    fun reset() {
    }

    fun clear() {
    }

    /**
     * Screens pair these with their resume and pause; the overrides are read from the preferences
     * whenever they are asked for, so there is nothing to follow in between.
     */
    fun startListening() {
    }

    fun stopListening() {
    }
}
