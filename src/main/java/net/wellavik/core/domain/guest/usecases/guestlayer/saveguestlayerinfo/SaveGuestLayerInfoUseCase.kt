package net.wellavik.core.domain.guest.usecases.guestlayer.saveguestlayerinfo

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface SaveGuestLayerInfoContract {
    /**
     * Saves the guest count the layer asked for; the layer is not shown again.
     */
    fun execute(guestCount: Int): Single<Result<Boolean, ErrorResponse>>
}

class SaveGuestLayerInfoUseCase(private val repository: GuestRepository) : SaveGuestLayerInfoContract {
    override fun execute(guestCount: Int) = repository.saveGuestLayerInfo(guestCount).toResponse()
}
