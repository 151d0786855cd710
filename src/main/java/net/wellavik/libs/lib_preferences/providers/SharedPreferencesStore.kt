/*
 * Backs PreferencesStore with Android SharedPreferences, using the app's default preferences when
 * the name is null or empty and a private named file otherwise. Reads go through
 * getPreferencesForKey, which yields null for an empty or absent key so the caller's default is
 * returned without reading the file. Writes open an editor through getEditor, skip empty keys, and
 * commit one value per call.
 */
package net.wellavik.libs.lib_preferences.providers

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

class SharedPreferencesStore(private val context: Context) : PreferencesStore {

    /**
     * Returns the preferences only when the key is non-empty and already stored; otherwise it
     * returns null, which each caller turns into its own fallback.
     */
    private fun getPreferencesForKey(
        preferencesName: String?,
        key: String
    ): SharedPreferences? {
        val preferences = getPreferences(preferencesName) ?: return null
        return if (key.isNotEmpty() && preferences.contains(key)) {
            return preferences
        } else {
            null
        }
    }

    /**
     * The default preferences are fetched on every call but kept only when preferencesName is null
     * or empty; for a name such as "settings", the private file of that name is opened instead.
     */
    private fun getPreferences(preferencesName: String?): SharedPreferences? {
        // If the provided preferenceName is empty it is preferred to use
        // the default shared preferences from the preferences library
        return PreferenceManager.getDefaultSharedPreferences(context)
            ?.takeIf { preferencesName.isNullOrEmpty() }
            ?: context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
    }

    /**
     * An empty key gives no editor, so the put methods silently store nothing.
     */
    private fun getEditor(
        preferencesName: String?,
        key: String
    ): SharedPreferences.Editor? {
        val preferences = getPreferences(preferencesName) ?: return null
        return if (key.isNotEmpty()) {
            preferences.edit()
        } else {
            null
        }
    }

    override fun getString(preferencesName: String?, key: String, defaultValue: String?): String? {
        val preferences = getPreferencesForKey(preferencesName, key) ?: return defaultValue
        // The elvis turns a null read into defaultValue, so the caller gets the fallback even when
        // the stored string comes back null.
        return preferences.getString(key, defaultValue) ?: defaultValue
    }

    override fun getLong(preferencesName: String?, key: String, defaultValue: Long): Long {
        val preferences = getPreferencesForKey(preferencesName, key) ?: return defaultValue
        return preferences.getLong(key, defaultValue)
    }

    override fun getInt(preferencesName: String?, key: String, defaultValue: Int): Int {
        val preferences = getPreferencesForKey(preferencesName, key) ?: return defaultValue
        return preferences.getInt(key, defaultValue)
    }

    override fun getBoolean(preferencesName: String?, key: String, defaultValue: Boolean): Boolean {
        val preferences = getPreferencesForKey(preferencesName, key) ?: return defaultValue
        return preferences.getBoolean(key, defaultValue)
    }

    override fun putString(preferencesName: String?, key: String, value: String?) {
        getEditor(preferencesName, key)?.apply {
            putString(key, value)
            // commit writes synchronously on the calling thread, and its success flag is
            // discarded.
            commit()
        }
    }

    override fun putLong(preferencesName: String?, key: String, value: Long) {
        getEditor(preferencesName, key)?.apply {
            putLong(key, value)
            commit()
        }
    }

    override fun putInt(preferencesName: String?, key: String, value: Int) {
        getEditor(preferencesName, key)?.apply {
            putInt(key, value)
            commit()
        }
    }

    override fun putBoolean(preferencesName: String?, key: String, value: Boolean) {
        getEditor(preferencesName, key)?.apply {
            putBoolean(key, value)
            commit()
        }
    }

    override fun contains(preferencesName: String?, key: String): Boolean {
        // Unlike the getters, this checks the file directly; an empty key gives false without any
        // lookup.
        return getPreferences(preferencesName)
            ?.takeIf { key.isNotEmpty() }
            ?.contains(key)
            ?: false
    }

    override fun remove(preferencesName: String?, key: String) {
        // Only keys already present are removed; an absent or empty key leaves the file untouched.
        getPreferencesForKey(preferencesName, key)?.apply {
            edit()?.remove(key)?.commit()
        }
    }
}
