/*
 * Declares the calls that review use cases make: counting sessions, recording the user's choices
 * and dates, comparing stored app versions, deciding whether a review should show, and sending a
 * review.
 */
package net.wellavik.core.core_domain_review.domain.repositories

import io.reactivex.Single
import net.wellavik.core.core_domain_review.domain.entities.inputs.SendReviewInput
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface ReviewRepository {
    fun increaseSessionCount()

    fun markInteractedWithReviews()

    fun markSessionPending()

    fun resetReviewState()

    fun hasInteractedWithReviews(): Boolean

    fun setRemindMeLater(remindMeLaterDate: Long)

    fun isDontReviewSelected(): Boolean

    fun setInstallOrUpdateDate(installOrUpdateDate: Long)

    fun shouldShowReview(): Boolean

    fun markReviewDone()

    fun markInternalReviewSent()

    fun isLastVersionEmpty(currentVersion: String): Boolean

    fun saveAppVersion(appVersion: String)

    fun isVersionUpdated(currentVersion: String): Boolean

    fun avoidShowOnCurrentVersion()

    /**
     * This is the only asynchronous member. It returns a Single that emits a Result holding either
     * a Boolean or a CustomError.
     */
    fun sendReview(inputReview: SendReviewInput): Single<Result<Boolean, CustomError>>
}
