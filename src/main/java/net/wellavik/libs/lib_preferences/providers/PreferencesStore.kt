/*
 * Declares typed get, put, contains and remove operations on named sets of key-value preferences.
 * A null preferencesName is the default for every method except remove. Each getter takes a
 * fallback that defaults to null, zero or false.
 */
package net.wellavik.libs.lib_preferences.providers

interface PreferencesStore {
    fun getString(preferencesName: String? = null, key: String, defaultValue: String? = null): String?
    fun getLong(preferencesName: String? = null, key: String, defaultValue: Long = 0): Long
    fun getInt(preferencesName: String? = null, key: String, defaultValue: Int = 0): Int
    fun getBoolean(preferencesName: String? = null, key: String, defaultValue: Boolean = false): Boolean
    fun putString(preferencesName: String? = null, key: String, value: String?)
    fun putLong(preferencesName: String? = null, key: String, value: Long)
    fun putInt(preferencesName: String? = null, key: String, value: Int)
    fun putBoolean(preferencesName: String? = null, key: String, value: Boolean)
    fun contains(preferencesName: String? = null, key: String): Boolean
    /**
     * preferencesName has no default here, so callers must pass it explicitly, null included.
     */
    fun remove(preferencesName: String?, key: String)
}
