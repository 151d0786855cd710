/*
 * Measures app sessions from Activity lifecycle events. The first resume with no tracked activity
 * records a start time, and each resumed activity is kept once in resumedActivities. When a stop
 * empties that list, no tracked activity is left in the foreground. The session is then reported
 * to the auth API on an IO coroutine and the start time is cleared. No report is sent while the
 * user has no idCustomUser.
 */
package net.wellavik.launcher.utils

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthDataSource
import net.wellavik.core.core_domain_user.providers.UserProvider
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber
import java.util.Date
import java.util.concurrent.TimeUnit

private const val TAG = "LauncherUsersAndroid"

class MyActivityLifecycleCallbacks(private val userProvider: UserProvider) :
    Application.ActivityLifecycleCallbacks, KoinComponent {
    /**
     * Null means no session is open. It is set on a resume with an empty list and reset only after
     * a report is launched.
     */
    private var sessionStart: Date? = null
    /**
     * False until the first background report; after that it stays true for the life of this
     * object and is sent with each later report.
     */
    private var sessionSent = false
    private val resumedActivities: MutableList<Activity> = mutableListOf()

    private val authDatasource: LegacyAuthDataSource by inject()
    private val preferences: PreferencesStore by inject()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        Timber.tag(TAG).d("onActivityResumed: %s", activity.localClassName)
        // If an earlier stop skipped the report, sessionStart is still set, so the next session
        // keeps that older start time.
        if (resumedActivities.isEmpty() && sessionStart == null) {
            sessionStart = Date()
        }
        // The same activity resumed twice is stored once, so one stop is enough to remove it.
        if (!resumedActivities.contains(activity)) {
            resumedActivities.add(activity)
        }
        Timber.tag(TAG).d("onActivityResumed: %d", resumedActivities.size)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        Timber.tag(TAG).d("onActivityStopped: %s", activity.localClassName)
        // A stop for an activity that was never tracked, arriving with an empty list, is ignored
        // rather than starting a report.
        if (resumedActivities.isEmpty()) {
            return
        }
        for (i in resumedActivities.indices) {
            if (resumedActivities[i] == activity) {
                resumedActivities.remove(activity)
                break
            }
        }
        Timber.tag(TAG).d("onActivityStopped: %d", resumedActivities.size)
        if (resumedActivities.isEmpty()) {
            // Without an idCustomUser, nothing is sent and sessionStart and sessionSent keep their
            // values.
            if (userProvider.user.idCustomUser != null) {
                Timber.tag(TAG).d("Track app session: App Goes To Background")
                val token = preferences.getString(key = "sharedPreferencesToken")
                // Read before the values are reset below, the report runs on another thread
                val start = sessionStart
                val wasSessionSent = sessionSent
                // Reports the finished session when the app goes to background
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // Times are converted to whole seconds by truncation, so 90,500 ms becomes
                        // 90. A missing start falls back to now, which gives a session of about
                        // zero length.
                        authDatasource.getApi().trackAppSession(token, "8.19.7", userProvider.user.idCustomUser, wasSessionSent, "Android", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL, userProvider.user.userId.toInt(),
                            TimeUnit.MILLISECONDS.toSeconds(start?.time ?: Date().time), TimeUnit.MILLISECONDS.toSeconds(Date().time))
                        Timber.tag(TAG).i("trackAppSession success")
                    } catch (e: Throwable) {
                        Timber.tag(TAG).e(e, "trackAppSession failure")
                    }
                }
                // These resets run right after the coroutine is launched, without waiting for the
                // call to finish.
                sessionStart = null
                sessionSent = true
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
