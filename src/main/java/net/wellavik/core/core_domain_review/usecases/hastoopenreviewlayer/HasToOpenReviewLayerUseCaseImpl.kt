/*
 * Answers the open-review-layer question by returning the repository's shouldShowReview result
 * unchanged; all the decision logic lives in the repository.
 */
package net.wellavik.core.core_domain_review.usecases.hastoopenreviewlayer

import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository

internal class HasToOpenReviewLayerUseCaseImpl(
    private val reviewRepository: ReviewRepository,
) : HasToOpenReviewLayerUseCase {
    override fun invoke(): Boolean = reviewRepository.shouldShowReview()
}
