/*
 * Gives the last app open timestamp from the session data source, possibly null.
 */
package net.wellavik.libraries.lib_session.usecases.getlastappopentimestamp

import net.wellavik.libraries.lib_session.data.datasources.SessionDataSource

class GetLastAppOpenTimestampUseCase(private val sessionDataSource: SessionDataSource) {
    operator fun invoke(): Long? = sessionDataSource.getLastAppOpened()
}
