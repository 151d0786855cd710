/*
 * Stores install, update, version, session-count, last-opened and first-login data in a private
 * SharedPreferences file. Setters go through the androidx edit helper, which applies changes to
 * disk asynchronously while later reads in the same process see them at once. The timestamp
 * getters treat -1 as missing and return null for it. isFirstInstall returns true only until
 * either install setter has run, so the order of calls decides what it reports.
 */
package net.wellavik.libraries.lib_session.data.datasources

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class SharedPrefsSessionDataSource(context: Context): SessionDataSource {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override fun isFirstInstall(): Boolean {
        // Both keys must be absent; storing only the timestamp or only the version already makes
        // this false.
        return !sharedPreferences.contains(KEY_APP_INSTALL_TIMESTAMP) &&
                !sharedPreferences.contains(KEY_APP_INSTALL_VERSION)
    }

    override fun setAppInstallTimestamp(timestamp: Long) = sharedPreferences.edit {
        putLong(KEY_APP_INSTALL_TIMESTAMP, timestamp)
    }

    override fun setAppInstallVersion(currentVersion: String) = sharedPreferences.edit {
        putString(KEY_APP_INSTALL_VERSION, currentVersion)
    }

    override fun setAppUpdateTimestamp(timestamp: Long) = sharedPreferences.edit {
        putLong(KEY_APP_UPDATE, timestamp)
    }

    override fun setLastAppVersion(currentVersion: String) = sharedPreferences.edit {
        putString(KEY_LAST_APP_VERSION, currentVersion)
    }

    override fun hasVersionChanged(currentVersion: String): Boolean {
        // Returns true when no version was ever stored, because null differs from any version
        // string.
        return sharedPreferences.getString(KEY_LAST_APP_VERSION, null) != currentVersion
    }

    override fun incrementSessionCount() = sharedPreferences.edit {
        // Reads the stored count, or 0 when absent, and writes it plus one, so the first call
        // stores 1.
        putLong(KEY_SESSION_COUNT, getSessionCount() + 1)
    }

    override fun getSessionCount(): Long {
        return sharedPreferences.getLong(KEY_SESSION_COUNT, 0)
    }

    override fun setLastAppOpened(timestamp: Long) = sharedPreferences.edit {
        putLong(KEY_LAST_APP_OPENED, timestamp)
    }

    override fun getLastAppOpened(): Long? {
        val timestamp = sharedPreferences.getLong(KEY_LAST_APP_OPENED, -1L)
        // Any negative stored value also reads as null, not only the -1 default.
        return timestamp.takeIf { it >= 0 }
    }

    override fun getAppInstallTimestamp(): Long? {
        val timestamp = sharedPreferences.getLong(KEY_APP_INSTALL_TIMESTAMP, -1L)
        return timestamp.takeIf { it >= 0 }
    }

    override fun getFirstLoginTimestamp(): Long? {
        val timestamp = sharedPreferences.getLong(KEY_FIRST_LOGIN_TIMESTAMP, -1L)
        return timestamp.takeIf { it >= 0 }
    }

    override fun setFirstLoginTimestamp(timestamp: Long) = sharedPreferences.edit {
        putLong(KEY_FIRST_LOGIN_TIMESTAMP, timestamp)
    }

    private companion object {
        const val PREFS_NAME = "Session"
        const val KEY_APP_INSTALL_TIMESTAMP = "appInstallTimestamp"
        const val KEY_APP_UPDATE = "appUpdateTimestamp"
        const val KEY_APP_INSTALL_VERSION = "appInstallVersion"
        const val KEY_LAST_APP_VERSION = "lastAppVersion"
        const val KEY_SESSION_COUNT = "sessionCount"
        const val KEY_LAST_APP_OPENED = "lastAppOpened"
        const val KEY_FIRST_LOGIN_TIMESTAMP = "firstLoginTimestamp"
    }
}
