/*
 * Returns the repository's isDontReviewSelected answer unchanged; the stored choice lives behind
 * the shared repository, not here.
 */
package net.wellavik.core.core_domain_review.usecases.wasdontreviewselected

import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository

internal class WasDontReviewSelectedUseCaseImpl(
    private val reviewRepository: ReviewRepository,
) : WasDontReviewSelectedUseCase {
    override fun invoke(): Boolean = reviewRepository.isDontReviewSelected()
}
