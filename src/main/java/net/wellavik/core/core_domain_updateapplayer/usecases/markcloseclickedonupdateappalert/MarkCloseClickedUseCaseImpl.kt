/*
 * Records the close click through the repository's markCloseClickedOnUpdateAppAlert; any effect on
 * when the alert returns is decided there.
 */
package net.wellavik.core.core_domain_updateapplayer.usecases.markcloseclickedonupdateappalert

import net.wellavik.core.core_domain_updateapplayer.domain.repositories.UpdateAppLayerRepository

class MarkCloseClickedUseCaseImpl(
    private val repository: UpdateAppLayerRepository
) : MarkCloseClickedUseCase {
    override fun invoke() = repository.markCloseClickedOnUpdateAppAlert()
}
