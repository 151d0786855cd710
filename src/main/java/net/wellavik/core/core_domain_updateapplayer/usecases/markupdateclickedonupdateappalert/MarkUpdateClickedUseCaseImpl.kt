/*
 * Records the update click via the repository's markUpdateClickedOnUpdateAppAlert; this wrapper
 * holds no state and does nothing else.
 */
package net.wellavik.core.core_domain_updateapplayer.usecases.markupdateclickedonupdateappalert

import net.wellavik.core.core_domain_updateapplayer.domain.repositories.UpdateAppLayerRepository

class MarkUpdateClickedUseCaseImpl(
    private val repository: UpdateAppLayerRepository
) : MarkUpdateClickedUseCase {
    override fun invoke() = repository.markUpdateClickedOnUpdateAppAlert()
}
