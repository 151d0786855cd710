/*
 * Walks one user's session state through SurveysManager's checks: too few sessions, a long
 * absence, then a qualifying user who sees the survey once. Koin joins the preferences, session
 * and surveys modules, so the manager reads the same SessionDataSource the test writes to, and
 * tearDown stops Koin.
 */
package net.wellavik.planner.core_surveys

import com.survicate.surveys.Survicate
import java.util.concurrent.TimeUnit
import net.wellavik.libraries.lib_session.data.datasources.SessionDataSource
import net.wellavik.libraries.lib_session.di.SessionModule
import net.wellavik.libs.lib_preferences.di.PreferencesModule
import net.wellavik.planner.core_surveys.di.SurveysModule
import net.wellavik.planner.core_surveys.managers.SurveysManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SurveysManagerTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun surveyIsShownOnceToAUserWhoQualifies() {
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(PreferencesModule.instance, SessionModule.getSessionModule("8.19.7"), SurveysModule.getSurveyModule())
        }.koin
        val surveys = koin.get<SurveysManager>()
        val session = koin.get<SessionDataSource>()
        // Install and first-login times stay four days back through all three checks, so only the
        // session count and last-opened time change between them.
        val fourDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)

        session.incrementSessionCount()
        session.setAppInstallTimestamp(fourDaysAgo)
        session.setFirstLoginTimestamp(fourDaysAgo)
        assertFalse(surveys.shouldShowSurvey()) // one session only

        // A second session clears the session-count check, leaving the long absence as the only
        // thing that blocks the survey.
        session.incrementSessionCount()
        session.setLastAppOpened(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(61))
        assertFalse(surveys.shouldShowSurvey()) // away for over 60 days

        session.setLastAppOpened(System.currentTimeMillis())
        assertTrue(surveys.shouldShowSurvey())
        surveys.showSurvey()
        // showSurvey is observed through the event name it passes to Survicate.
        assertTrue("showSurvicate_Android" in Survicate.invokedEvents)
        assertFalse(surveys.shouldShowSurvey()) // shown once
    }
}
