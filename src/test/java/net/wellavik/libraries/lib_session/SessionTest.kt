/*
 * Exercises the session module through its use cases and data source. Before any session, the app
 * counts as a first install and has no install timestamp. Adding sessions records the install time
 * once, sets the last-open time, stores the given version and counts each call.
 */
package net.wellavik.libraries.lib_session

import net.wellavik.libraries.lib_session.data.datasources.SessionDataSource
import net.wellavik.libraries.lib_session.di.SessionModule
import net.wellavik.libraries.lib_session.usecases.addnewsession.AddNewSessionUseCase
import net.wellavik.libraries.lib_session.usecases.getappinstalltimestamp.GetAppInstallTimestampUseCase
import net.wellavik.libraries.lib_session.usecases.getlastappopentimestamp.GetLastAppOpenTimestampUseCase
import net.wellavik.libraries.lib_session.usecases.getsessioncount.GetSessionCountUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun firstSessionRecordsTheInstallAndEachSessionIsCounted() {
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            // This version is the one hasVersionChanged is later compared against.
            modules(SessionModule.getSessionModule("8.19.7"))
        }.koin
        val dataSource = koin.get<SessionDataSource>()
        val getInstallTimestamp = koin.get<GetAppInstallTimestampUseCase>()
        assertTrue(dataSource.isFirstInstall())
        // No session has been added yet, so there is no install timestamp.
        assertNull(getInstallTimestamp())

        // Use cases are called as functions; each call adds one session.
        koin.get<AddNewSessionUseCase>()()
        // Captured after the first session, to compare against after the second.
        val installedAt = getInstallTimestamp()
        koin.get<AddNewSessionUseCase>()()

        assertNotNull(installedAt)
        // The second session leaves the install timestamp unchanged.
        assertEquals(installedAt, getInstallTimestamp())
        assertFalse(dataSource.isFirstInstall())
        // The version given to the module counts as unchanged after sessions are added.
        assertFalse(dataSource.hasVersionChanged("8.19.7"))
        assertNotNull(koin.get<GetLastAppOpenTimestampUseCase>()())
        // Two calls to the add-session use case give a count of 2.
        assertEquals(2L, koin.get<GetSessionCountUseCase>()())
    }
}
