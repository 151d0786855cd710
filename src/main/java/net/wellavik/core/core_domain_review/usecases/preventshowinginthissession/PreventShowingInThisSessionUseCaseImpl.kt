/*
 * Delegates to the repository's markSessionPending, which is the only repository call behind
 * preventing the prompt in this session.
 */
package net.wellavik.core.core_domain_review.usecases.preventshowinginthissession

import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository

internal class PreventShowingInThisSessionUseCaseImpl(
    private val reviewRepository: ReviewRepository,
) : PreventShowingInThisSessionUseCase {
    override fun invoke() = reviewRepository.markSessionPending()
}
