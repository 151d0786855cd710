/*
 * Reads the guest layer info via GuestRepository.getGuestLayerInfo, as the caller's type T,
 * wrapped in a Result.
 */
package net.wellavik.core.domain.guest.usecases.guestlayer.getguestlayerinfo

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface GetGuestLayerInfoContract {
    fun <T : Any> execute(type: KClass<T>): Single<Result<T, ErrorResponse>>
}

/**
 * This is the read side of the layer; saving and postponing go through saveGuestLayerInfo and
 * postponeGuestLayer on the same repository.
 */
class GetGuestLayerInfoUseCase(private val repository: GuestRepository) : GetGuestLayerInfoContract {
    override fun <T : Any> execute(type: KClass<T>) = repository.getGuestLayerInfo(type).toResponse()
}
