/*
 * Clears the recorded clicks through the repository's resetUserInteractions; what the reset covers
 * is decided by the data source.
 */
package net.wellavik.core.core_domain_updateapplayer.usecases.resetupdateappbuttoninteractions

import net.wellavik.core.core_domain_updateapplayer.domain.repositories.UpdateAppLayerRepository

class ResetUpdateAppInteractionsUseCaseImpl(
    private val repository: UpdateAppLayerRepository
) : ResetUpdateAppInteractionsUseCase {
    override fun invoke() = repository.resetUserInteractions()
}
