/*
 * Saves the given version through the repository's saveAppVersion, passing the string unchanged,
 * with no format check.
 */
package net.wellavik.core.core_domain_review.usecases.setappversion

import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository

internal class SetAppVersionUseCaseImpl(
    private val reviewRepository: ReviewRepository,
) : SetAppVersionUseCase {
    override fun execute(appVersion: String) = reviewRepository.saveAppVersion(appVersion)
}
