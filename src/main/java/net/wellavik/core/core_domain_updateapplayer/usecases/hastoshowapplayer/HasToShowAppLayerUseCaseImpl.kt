/*
 * Passes the version to the repository's shouldShowUpdateAppLayer and returns its answer; the
 * decision is made entirely further down.
 */
package net.wellavik.core.core_domain_updateapplayer.usecases.hastoshowapplayer

import net.wellavik.core.core_domain_updateapplayer.domain.repositories.UpdateAppLayerRepository

class HasToShowAppLayerUseCaseImpl(
    private val repository: UpdateAppLayerRepository
) : HasToShowAppLayerUseCase {
    override fun invoke(appVersion: String): Boolean = repository.shouldShowUpdateAppLayer(appVersion)
}
