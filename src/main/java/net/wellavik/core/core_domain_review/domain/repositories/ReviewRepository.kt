package net.wellavik.core.core_domain_review.domain.repositories

import io.reactivex.Single
import net.wellavik.core.core_domain_review.domain.entities.inputs.SendReviewInput
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

/**
 * Review prompt state is split into separate calls. The version checks take the version string
 * from the caller and do not read it here.
 */
interface ReviewRepository {
    fun requestReviewPrompt()

    fun markReviewShown()

    fun dismissReview()

    fun resetReviewPrompt()

    fun canShowReview(): Boolean

    fun setReviewDelay(days: Long)

    fun isReviewEnabled(): Boolean

    fun setLastReviewTime(time: Long)

    fun shouldShowReview(): Boolean

    fun clearReviewState()

    fun clearReviewCache()

    fun isReviewPending(currentVersion: String): Boolean

    fun markReviewAsSubmitted(version: String)

    fun hasReviewedCurrentVersion(currentVersion: String): Boolean

    fun avoidShowOnCurrentVersion()

    /**
     * The outcome comes back as a Result inside the Single, so callers check for Success or
     * Failure.
     */
    fun sendReview(inputReview: SendReviewInput): Single<Result<Boolean, CustomError>>
}
