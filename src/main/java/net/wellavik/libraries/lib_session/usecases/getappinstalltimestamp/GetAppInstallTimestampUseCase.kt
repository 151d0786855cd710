/*
 * Gives the install timestamp from the session data source; it may be null.
 */
package net.wellavik.libraries.lib_session.usecases.getappinstalltimestamp

import net.wellavik.libraries.lib_session.data.datasources.SessionDataSource

class GetAppInstallTimestampUseCase(private val sessionDataSource: SessionDataSource) {
    operator fun invoke(): Long? = sessionDataSource.getAppInstallTimestamp()
}
