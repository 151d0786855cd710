/*
 * Passes the Long to the repository's setInstallOrUpdateDate unchanged; no unit conversion or
 * check happens here.
 */
package net.wellavik.core.core_domain_review.usecases.setappinstalledorupdateddate

import net.wellavik.core.core_domain_review.domain.repositories.ReviewRepository

internal class SetAppInstalledOrUpdatedDateUseCaseImpl(
    private val reviewRepository: ReviewRepository,
) : SetAppInstalledOrUpdatedDateUseCase {
    override fun invoke(date: Long) = reviewRepository.setInstallOrUpdateDate(date)
}
