/*
 * Sends a review through the repository and narrows any failure to one of two errors for the
 * caller.
 */
package net.wellavik.core.core_domain_review.usecases.sendreview

import io.reactivex.Single
import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success

class SendReviewUseCaseImpl(
    private val reviewRepository: ReviewRepository
) : SendReviewUseCase {

    /**
     * A Success passes through as is. A Failure whose error is NoInternet becomes
     * ErrorResponse.NoInternet wrapping that error. Every other error becomes
     * SendReviewErrors.Failure, which drops the original detail.
     */
    override fun invoke(input: SendReviewInput): Single<Result<Boolean, ErrorResponse>> =
        reviewRepository.sendReview(input).map { result ->
            when (result) {
                is Success -> result
                is Failure -> Failure(if (result.error is NoInternet) ErrorResponse.NoInternet(result.error) else SendReviewErrors.Failure)
            }
        }
}
