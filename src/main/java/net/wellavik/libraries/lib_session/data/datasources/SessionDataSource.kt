/*
 * Contract for stored session data: install and update stamps, app versions, session count, last
 * open and first login. Timestamps are Long values.
 */
package net.wellavik.libraries.lib_session.data.datasources

interface SessionDataSource {

    fun isFirstInstall(): Boolean

    fun setAppInstallTimestamp(timestamp: Long)

    fun setAppInstallVersion(currentVersion: String)

    fun setAppUpdateTimestamp(timestamp: Long)

    fun setLastAppVersion(currentVersion: String)

    fun hasVersionChanged(currentVersion: String): Boolean

    fun incrementSessionCount()

    fun getSessionCount(): Long

    fun setLastAppOpened(timestamp: Long)

    /**
     * The result is nullable, so callers must handle a missing value.
     */
    fun getLastAppOpened(): Long?

    fun getAppInstallTimestamp(): Long?

    fun getFirstLoginTimestamp(): Long?

    fun setFirstLoginTimestamp(timestamp: Long)
}
