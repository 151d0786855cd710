/*
 * Delegates to the repository's markInternalReviewSent; this wrapper keeps no state and records
 * nothing itself.
 */
package net.wellavik.core.core_domain_review.usecases.setinternalreviewsent

import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository

internal class SetInternalReviewSentUseCaseImpl(
    private val reviewRepository: ReviewRepository,
) : SetInternalReviewSentUseCase {
    override fun invoke() = reviewRepository.markInternalReviewSent()
}
