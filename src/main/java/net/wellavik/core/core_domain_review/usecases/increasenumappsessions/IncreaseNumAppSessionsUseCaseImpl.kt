/*
 * Passes each call straight to the repository's increaseSessionCount; how the count is stored and
 * read is the repository's concern.
 */
package net.wellavik.core.core_domain_review.usecases.increasenumappsessions

import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository

internal class IncreaseNumAppSessionsUseCaseImpl(
    private val reviewRepository: ReviewRepository,
) : IncreaseNumAppSessionsUseCase {
    override fun invoke() = reviewRepository.increaseSessionCount()
}
