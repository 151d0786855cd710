/*
 * Keeps review-prompt state as keys in the preferences file called preferencesName and decides
 * whether the prompt should appear. Many flags are read with contains, so a key that is present
 * counts as set whatever value it holds, and clearing a flag means removing its key.
 * shouldShowReview combines these in order: the forcing feature flag, then the blocking flags,
 * then either the remind-me-later delay or the install delay plus session count plus the in-memory
 * pendingSession. That pending flag lives only in this instance and is cleared by
 * increaseSessionCount or clearSessions.
 */
package net.wellavik.core.core_domain_review.data.datasources.preferencesreview

import net.wellavik.core.core_domain_review.data.model.ReviewThresholds
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import timber.log.Timber

class PreferencesReviewStore(
    private val preferences: PreferencesStore,
    private val preferencesName: String,
    private val flagSystemManager: FeatureConfig
) : ReviewPreferences {

    // Set when the current session must not count towards showing the review
    private var pendingSession: Boolean = false

    override fun hasInteractedWithReviews(): Boolean {
        // This checks only that the key exists, so a stored false would still count as interacted.
        val hasInteracted = preferences.contains(preferencesName, KEY_USER_HAS_INTERACTED_WITH_REVIEWS_ON_CURRENT_VERSION)
        Timber.tag("Reviews").d("hasUserInteractedWithReviewsOnCurrentVersion? $hasInteracted")
        return hasInteracted
    }

    /**
     * Returns true when no version was saved, because a missing or null value falls back to an
     * empty string.
     */
    override fun isLastVersionEmpty(currentVersion: String): Boolean = getLastAppVersion().isEmpty()

    override fun markReviewDone() {
        preferences.putBoolean(preferencesName, KEY_REVIEW_DONE, true)
    }

    override fun isVersionUpdated(currentVersion: String): Boolean {
        // An empty stored version gives false even when it differs from currentVersion, while a
        // stored "5.1" with a current "5.2" gives true.
        return getLastAppVersion().isNotEmpty() && currentVersion != getLastAppVersion()
    }

    override fun isDontReviewSelected(): Boolean {
        // Defaults to false when the key was never written.
        val dontReview = preferences.getBoolean(preferencesName, KEY_DONT_REVIEW, false)
        Timber.tag("Reviews").d("#2: isDontReviewSelected? $dontReview")
        return dontReview
    }

    override fun saveAppVersion(appVersion: String) {
        preferences.putString(preferencesName, KEY_LAST_APP_VERSION, appVersion)
    }

    /**
     * The default of 0 means no date was stored, and hasAchievedInstallThreshold then measures
     * from 0, so the install delay passes at once.
     */
    fun getInstallOrUpdateDate(): Long =
        preferences.getLong(preferencesName, KEY_INSTALL_OR_UPDATE_DATE, 0)

    fun getLastAppVersion(): String =
        preferences.getString(preferencesName, KEY_LAST_APP_VERSION, "") ?: ""

    fun getNumSessions(): Int {
        val numSessionsDone = preferences.getInt(preferencesName, KEY_NUM_SESSIONS_DONE, 0)
        Timber.tag("Reviews").d("App sessions: $numSessionsDone")
        return numSessionsDone
    }

    fun getRemindMeLaterDate(): Long =
        preferences.getLong(preferencesName, KEY_REMIND_ME_LATER, 0)

    /**
     * With the minimum of 3, two stored sessions give false and three or more give true.
     */
    fun hasEnoughSessions(): Boolean = getNumSessions() >= MIN_SESSIONS_FOR_SHOW

    fun isInternalReviewSent(): Boolean {
        val reviewSent = preferences.getBoolean(preferencesName, KEY_INTERNAL_REVIEW_SENT, false)
        Timber.tag("Reviews").d("#2: isInternalReviewSent? $reviewSent")
        return reviewSent
    }

    fun hasAchievedInstallThreshold(): Boolean {
        val installDate = getInstallOrUpdateDate()
        val currentTime = System.currentTimeMillis()
        // Example: install at 1000 and now at 5000 gives a diff of 4000, which must reach
        // ReviewThresholds.installThreshold() for the check to pass.
        val diff = currentTime - installDate
        val result = diff >= ReviewThresholds.installThreshold()
        Timber.tag("Reviews").d("AchievedThresholdFromNewInstallOrUpdate: $result. Current time: $currentTime, Install/update: $installDate, diff: $diff vs ${ReviewThresholds.installThreshold()}")
        return result
    }

    fun hasAchievedRemindThreshold(): Boolean {
        val remindMeDate = getRemindMeLaterDate()
        val currentTime = System.currentTimeMillis()
        // The default of 0 would make the diff huge, but shouldShowReview calls this only after
        // hasChosenRemindMeLater has seen the key.
        val diff = currentTime - remindMeDate
        val result = diff >= ReviewThresholds.remindThreshold()
        Timber.tag("Reviews").d("hasAchievedThresholdFromRemindMeLater: $result. CurrentTime: $currentTime, RemindMeLater: $remindMeDate, Diff: $diff vs ${ReviewThresholds.remindThreshold()}")
        return result
    }

    fun hasChosenRemindMeLater(): Boolean {
        // Presence of the key is the signal, whatever date it holds.
        val chosenFix = preferences.contains(preferencesName, KEY_REMIND_ME_LATER)
        Timber.tag("Reviews").d("#3: hasChoosedRemindMeLater? $chosenFix")
        return chosenFix
    }

    fun hasToAvoidShowOnCurrentVersion(): Boolean {
        // Set by setAvoidShowOnCurrentVersion and removed on every resetReviewState.
        val avoidShow = preferences.contains(preferencesName, KEY_AVOID_SHOW_ON_CURRENT_VERSION)
        Timber.tag("Reviews").d("#1: hasToAvoidShowOnCurrentVersion? $avoidShow")
        return avoidShow
    }

    fun clearAvoidShowOnCurrentVersion() {
        preferences.remove(preferencesName, KEY_AVOID_SHOW_ON_CURRENT_VERSION)
    }

    override fun setAvoidShowOnCurrentVersion() {
        preferences.putBoolean(preferencesName, KEY_AVOID_SHOW_ON_CURRENT_VERSION, true)
    }

    fun clearInstallOrUpdateDate() {
        preferences.remove(preferencesName, KEY_INSTALL_OR_UPDATE_DATE)
    }

    fun clearInternalReviewSent() {
        preferences.remove(preferencesName, KEY_INTERNAL_REVIEW_SENT)
    }

    fun clearSessions() {
        preferences.remove(preferencesName, KEY_NUM_SESSIONS_DONE)
        // Dropping the count also drops the pending flag, so the next session is not excluded.
        pendingSession = false
    }

    override fun markSessionPending() {
        pendingSession = true
    }

    fun clearRemindMeLater() {
        preferences.remove(preferencesName, KEY_REMIND_ME_LATER)
    }

    fun clearInteractedWithReviews() {
        preferences.remove(preferencesName, KEY_USER_HAS_INTERACTED_WITH_REVIEWS_ON_CURRENT_VERSION)
    }

    override fun markInteractedWithReviews() {
        preferences.putBoolean(preferencesName, KEY_USER_HAS_INTERACTED_WITH_REVIEWS_ON_CURRENT_VERSION, true)
    }

    override fun increaseSessionCount() {
        val sessions = getNumSessions()
        Timber.tag("Reviews").d("Increase num app sessions. Current sessions: $sessions")
        // Stores n + 1 from the count just read; the read-back afterwards is only logged.
        preferences.putInt(preferencesName, KEY_NUM_SESSIONS_DONE, sessions + 1)
        val finalSessions = getNumSessions()
        Timber.tag("Reviews").d("Increase num app sessions. New sessions: $finalSessions")
        pendingSession = false
    }

    override fun setInstallOrUpdateDate(installOrUpdateDate: Long) {
        preferences.putLong(preferencesName, KEY_INSTALL_OR_UPDATE_DATE, installOrUpdateDate)
    }

    override fun resetReviewState() {
        // Install date and session count are reset only when the user interacted with the prompt,
        // so progress made without any interaction carries over the reset.
        if (hasInteractedWithReviews()) {
            Timber.tag("Reviews").d("Reset install/update date & num app sessions")
            clearInstallOrUpdateDate()
            clearSessions()
        } else {
            Timber.tag("Reviews").d("Don't reset install/update date & num app sessions")
        }

        // These per-version flags are removed on every reset, whichever branch ran above.
        clearInteractedWithReviews()
        clearRemindMeLater()
        clearAvoidShowOnCurrentVersion()
        clearInternalReviewSent()
    }

    override fun setRemindMeLater(remindMeLaterDate: Long) {
        preferences.putLong(preferencesName, KEY_REMIND_ME_LATER, remindMeLaterDate)
    }

    override fun shouldShowReview(): Boolean {
        // The feature flag forces the review regardless of the stored state
        if (flagSystemManager.isForceReviewEnabled()) return true
        // Either blocking flag stops the prompt before any delay or session count is checked.
        if (hasToAvoidShowOnCurrentVersion() || isInternalReviewSent()) return false
        // Once remind-me-later is stored, only its delay matters, and session count and
        // pendingSession are ignored.
        return if (hasChosenRemindMeLater()) {
            hasAchievedRemindThreshold()
        } else {
            // All three must hold: install delay passed, at least MIN_SESSIONS_FOR_SHOW sessions,
            // and no pending session.
            hasAchievedInstallThreshold() && hasEnoughSessions() && !pendingSession
        }
    }

    override fun markInternalReviewSent() {
        preferences.putBoolean(preferencesName, KEY_INTERNAL_REVIEW_SENT, true)
    }

    private companion object {
        const val KEY_USER_HAS_INTERACTED_WITH_REVIEWS_ON_CURRENT_VERSION = "USER_HAS_INTERACTED_WITH_REVIEWS_ON_CURRENT_VERSION"
        const val KEY_LAST_APP_VERSION = "LAST_APP_VERSION"
        const val KEY_INSTALL_OR_UPDATE_DATE = "INSTALL_OR_UPDATE_DATE_v2"
        const val KEY_NUM_SESSIONS_DONE = "NUM_SESSIONS_DONE_v2"
        const val KEY_REMIND_ME_LATER = "REMIND_ME_LATER"
        const val KEY_REVIEW_DONE = "REVIEW_DONE"
        const val KEY_DONT_REVIEW = "DONT_REVIEW"
        const val KEY_AVOID_SHOW_ON_CURRENT_VERSION = "AVOID_SHOW_ON_CURRENT_VERSION"
        const val KEY_INTERNAL_REVIEW_SENT = "INTERNAL_REVIEW_SENT"
        const val MIN_SESSIONS_FOR_SHOW = 3
    }
}
