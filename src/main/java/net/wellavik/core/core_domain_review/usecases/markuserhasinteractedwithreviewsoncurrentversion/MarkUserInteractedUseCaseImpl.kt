/*
 * Records the interaction by calling the repository's markInteractedWithReviews; the repository,
 * shared as a single, holds the resulting state.
 */
package net.wellavik.core.core_domain_review.usecases.markuserhasinteractedwithreviewsoncurrentversion

import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository

internal class MarkUserInteractedUseCaseImpl(
    private val reviewRepository: ReviewRepository,
) : MarkUserInteractedUseCase {
    override fun invoke() = reviewRepository.markInteractedWithReviews()
}
