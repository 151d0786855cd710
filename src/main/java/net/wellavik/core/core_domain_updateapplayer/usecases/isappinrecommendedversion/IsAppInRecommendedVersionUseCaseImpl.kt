/*
 * Returns the repository's isAppInRecommendedVersion result for the given version; the comparison
 * itself happens behind the repository.
 */
package net.wellavik.core.core_domain_updateapplayer.usecases.isappinrecommendedversion

import net.wellavik.core.core_domain_updateapplayer.domain.repositories.UpdateAppLayerRepository

class IsAppInRecommendedVersionUseCaseImpl(
    private val repository: UpdateAppLayerRepository
) : IsAppInRecommendedVersionUseCase {
    override fun invoke(appVersion: String): Boolean = repository.isAppInRecommendedVersion(appVersion)
}
