package net.wellavik.core.domain.guest.usecases.guestlayer.showguestlayerlater

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.extensions.toResponse

/**
 * The name home injects to postpone the guest layer.
 */
typealias GuestLayerLater2 = ShowGuestLayerLaterContract

interface ShowGuestLayerLaterContract {
    /**
     * Postpones the guest layer: home asks for the guest count later.
     */
    operator fun invoke(): Single<Result<Boolean, ErrorResponse>>
}

class ShowGuestLayerLaterUseCase(private val repository: GuestRepository) : ShowGuestLayerLaterContract {
    override fun invoke() = repository.postponeGuestLayer().toResponse()
}
