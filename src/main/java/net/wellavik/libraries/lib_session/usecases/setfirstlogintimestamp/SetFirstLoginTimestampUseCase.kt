package net.wellavik.libraries.lib_session.usecases.setfirstlogintimestamp

import net.wellavik.libraries.lib_session.data.datasources.SessionDataSource

class SetFirstLoginTimestampUseCase(private val sessionDataSource: SessionDataSource) {
    /**
     * Called on every login; only the first one is kept.
     */
    operator fun invoke() {
        if (sessionDataSource.getFirstLoginTimestamp() == null) {
            sessionDataSource.setFirstLoginTimestamp(System.currentTimeMillis())
        }
    }
}
