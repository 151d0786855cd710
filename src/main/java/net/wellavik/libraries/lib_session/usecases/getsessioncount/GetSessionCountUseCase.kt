/*
 * Gives the number of sessions counted so far by the session data source.
 */
package net.wellavik.libraries.lib_session.usecases.getsessioncount

import net.wellavik.libraries.lib_session.data.datasources.SessionDataSource

class GetSessionCountUseCase(private val sessionDataSource: SessionDataSource) {
    operator fun invoke(): Long = sessionDataSource.getSessionCount()
}
