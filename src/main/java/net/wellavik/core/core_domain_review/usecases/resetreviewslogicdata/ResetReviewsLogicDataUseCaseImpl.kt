/*
 * Delegates the whole reset to the repository's resetReviewState; this wrapper clears nothing
 * itself.
 */
package net.wellavik.core.core_domain_review.usecases.resetreviewslogicdata

import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository

internal class ResetReviewsLogicDataUseCaseImpl(
    private val reviewRepository: ReviewRepository,
) : ResetReviewsLogicDataUseCase {
    override fun invoke() = reviewRepository.resetReviewState()
}
