/*
 * Decides whether a Survicate survey may be shown, and fires the survey event. shouldShowSurvey
 * combines five checks: session count, install age, last-open recency, first-login age and a
 * stored flag. showSurvey sends the event and then sets that flag, so every later shouldShowSurvey
 * call returns false. If a timestamp use case returns null, the current time is used instead, so
 * the install and login checks fail and the last-open check passes.
 */
package net.wellavik.planner.core_surveys.managers

import android.content.Context
import com.survicate.surveys.Survicate
import net.wellavik.libraries.lib_session.usecases.getappinstalltimestamp.GetAppInstallTimestampUseCase
import net.wellavik.libraries.lib_session.usecases.getfirstlogintimestamp.GetFirstLoginTimestampUseCase
import net.wellavik.libraries.lib_session.usecases.getlastappopentimestamp.GetLastAppOpenTimestampUseCase
import net.wellavik.libraries.lib_session.usecases.getsessioncount.GetSessionCountUseCase
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import java.util.Calendar

class SurveyManager(
    private val context: Context,
    private val sessionCountUseCase: GetSessionCountUseCase,
    private val appInstallTimestampUseCase: GetAppInstallTimestampUseCase,
    private val lastAppOpenTimestampUseCase: GetLastAppOpenTimestampUseCase,
    private val firstLoginTimestampUseCase: GetFirstLoginTimestampUseCase,
    private val preferencesProvider: PreferencesStore
) : SurveysManager {

    override fun start() {
        Survicate.init(context, false)
    }

    override fun showSurvey() {
        Survicate.invokeEvent("showSurvicate_Android")
        // The flag is written only after the event is invoked, and it is never cleared in this
        // class.
        markSurveyEventSent()
    }

    override fun dismissSurvey() {
        Survicate.init(context, false)
    }

    override fun shouldShowSurvey(): Boolean {
        // && short-circuits: evaluation stops at the first failing check, so the preference read
        // happens only when all the earlier checks pass.
        return hasEnoughSessions() &&
                isInstallOlderThan3Days() &&
                !isLastAppOpenOlderThan60Days() &&
                isFirstLoginOlderThan3Days() &&
                !hasSurveyEventBeenSent()
    }

    fun isLastAppOpenOlderThan60Days(): Boolean {
        val lastAppOpen = Calendar.getInstance().apply {
            // With null, lastAppOpen is now, and now < now minus 60 days is false, so a missing
            // timestamp never blocks the survey.
            timeInMillis = lastAppOpenTimestampUseCase() ?: System.currentTimeMillis()
        }
        val sixtyDaysAgo = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -60) }
        // The comparison is strict, unlike the <= checks below.
        return lastAppOpen < sixtyDaysAgo
    }

    fun isFirstLoginOlderThan3Days(): Boolean {
        val firstLogin = Calendar.getInstance().apply {
            timeInMillis = firstLoginTimestampUseCase() ?: System.currentTimeMillis()
        }
        val threeDaysAgo = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -3) }
        // Example: a first login exactly 3 days ago passes. A null timestamp becomes now, which is
        // later than threeDaysAgo, so it fails.
        return firstLogin <= threeDaysAgo
    }

    fun isInstallOlderThan3Days(): Boolean {
        val installDate = Calendar.getInstance().apply {
            timeInMillis = appInstallTimestampUseCase() ?: System.currentTimeMillis()
        }
        val threeDaysAgo = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -3) }
        // Example: an install 2 days ago fails and one 4 days ago passes.
        return installDate <= threeDaysAgo
    }

    fun hasEnoughSessions(): Boolean {
        val minSessions = 2
        // One session fails, while two or more pass.
        return sessionCountUseCase() >= minSessions
    }

    fun hasSurveyEventBeenSent(): Boolean {
        // The preferences name and key must stay identical to those in markSurveyEventSent, or the
        // flag written there is never read here. Before any write, the default false applies.
        return preferencesProvider.getBoolean(
            preferencesName = "Surveys",
            key = "survicateEventHasBeenSent",
            defaultValue = false
        )
    }

    fun markSurveyEventSent() {
        preferencesProvider.putBoolean(
            preferencesName = "Surveys",
            key = "survicateEventHasBeenSent",
            value = true
        )
    }
}
