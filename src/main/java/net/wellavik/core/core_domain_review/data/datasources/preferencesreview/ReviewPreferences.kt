/*
 * Contract for storing review-prompt state and for deciding whether to show the prompt,
 * implemented by PreferencesReviewStore on top of a preferences store.
 */
package net.wellavik.core.core_domain_review.data.datasources.preferencesreview

interface ReviewPreferences {

    fun hasInteractedWithReviews(): Boolean
    fun isLastVersionEmpty(currentVersion: String): Boolean
    fun isVersionUpdated(currentVersion: String): Boolean
    fun isDontReviewSelected(): Boolean
    /**
     * In that implementation this clears the per-version flags, and clears install date and
     * sessions only after an interaction.
     */
    fun resetReviewState()
    fun markInteractedWithReviews()
    fun saveAppVersion(appVersion: String)
    fun markInternalReviewSent()
    fun setInstallOrUpdateDate(installOrUpdateDate: Long)
    fun increaseSessionCount()
    fun markSessionPending()
    fun setRemindMeLater(remindMeLaterDate: Long)
    fun markReviewDone()
    fun setAvoidShowOnCurrentVersion()
    /**
     * Callers read this after updating state to learn whether the prompt should appear now.
     */
    fun shouldShowReview(): Boolean
}
