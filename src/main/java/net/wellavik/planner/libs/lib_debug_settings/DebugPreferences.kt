/*
 * Exposes the default SharedPreferences publicly and as the internal property the debug settings
 * read.
 */
package net.wellavik.planner.libs.lib_debug_settings

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

internal val Context.debugPreferences: SharedPreferences
    get() = defaultPrefs()

fun Context.defaultPrefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
