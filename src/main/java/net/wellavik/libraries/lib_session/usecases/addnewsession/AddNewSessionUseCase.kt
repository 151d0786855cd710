package net.wellavik.libraries.lib_session.usecases.addnewsession

import net.wellavik.libraries.lib_session.data.datasources.SessionDataSource

class AddNewSessionUseCase(
    private val sessionDataSource: SessionDataSource,
    private val appVersion: String
) {
    /**
     * The first session of an install records the install; the first one after a version change
     * records the update. Every session is counted and stamped as the last app open.
     */
    operator fun invoke() {
        val now = System.currentTimeMillis()
        if (sessionDataSource.isFirstInstall()) {
            sessionDataSource.setAppInstallTimestamp(now)
            sessionDataSource.setAppInstallVersion(appVersion)
        } else if (sessionDataSource.hasVersionChanged(appVersion)) {
            sessionDataSource.setAppUpdateTimestamp(now)
        }
        sessionDataSource.setLastAppVersion(appVersion)
        sessionDataSource.incrementSessionCount()
        sessionDataSource.setLastAppOpened(now)
    }
}

typealias AddNewSession = AddNewSessionUseCase
