/*
 * Returns the repository's hasInteractedWithReviews answer unchanged, so the interaction state it
 * reports is the one the repository stores.
 */
package net.wellavik.core.core_domain_review.usecases.hasuserinteractedwithreviewsoncurrentversion

import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository

internal class HasUserInteractedUseCaseImpl(
    private val reviewRepository: ReviewRepository,
) : HasUserInteractedUseCase {
    override fun invoke(): Boolean = reviewRepository.hasInteractedWithReviews()
}
