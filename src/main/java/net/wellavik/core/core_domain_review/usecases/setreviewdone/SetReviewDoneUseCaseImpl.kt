/*
 * Delegates to the repository's markReviewDone; nothing is checked or stored in this wrapper.
 */
package net.wellavik.core.core_domain_review.usecases.setreviewdone

import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository

internal class SetReviewDoneUseCaseImpl(
    private val reviewRepository: ReviewRepository,
) : SetReviewDoneUseCase {
    override fun invoke() = reviewRepository.markReviewDone()
}
