/*
 * Answers the update question by passing the given version to the repository's isVersionUpdated
 * and returning its Boolean unchanged.
 */
package net.wellavik.core.core_domain_review.usecases.isnewappupdate

import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository

internal class IsNewAppUpdateUseCaseImpl(
    private val reviewRepository: ReviewRepository,
) : IsNewAppUpdateUseCase {
    override fun invoke(appVersion: String): Boolean = reviewRepository.isVersionUpdated(appVersion)
}
