/*
 * Gives the first login timestamp from the session data source; callers must handle null.
 */
package net.wellavik.libraries.lib_session.usecases.getfirstlogintimestamp

import net.wellavik.libraries.lib_session.data.datasources.SessionDataSource

class GetFirstLoginTimestampUseCase(private val sessionDataSource: SessionDataSource) {
    operator fun invoke(): Long? = sessionDataSource.getFirstLoginTimestamp()
}
