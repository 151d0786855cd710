/*
 * Answers the new-install question by handing the given version to the repository's
 * isLastVersionEmpty check and returning its result.
 */
package net.wellavik.core.core_domain_review.usecases.isnewappinstall

import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository

internal class IsNewAppInstallUseCaseImpl(
    private val reviewRepository: ReviewRepository,
) : IsNewAppInstallUseCase {
    override fun invoke(appVersion: String): Boolean = reviewRepository.isLastVersionEmpty(appVersion)
}
