/*
 * Fetches the guest form via GuestRepository.getGuestForm, read as the caller's type T and wrapped
 * in a Result, for either a new or an existing guest.
 */
package net.wellavik.core.domain.guest.usecases.getnewguestforminfo

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface GetNewGuestFormInfoContract {
    /**
     * The form to add a guest, or to edit guestId's.
     */
    fun <T : Any> execute(guestId: Int?, type: KClass<T>): Single<Result<T, ErrorResponse>>
}

/**
 * guestId is passed through untouched; only getGuestForm tells the two cases apart.
 */
class GetNewGuestFormInfoUseCase(private val repository: GuestRepository) : GetNewGuestFormInfoContract {
    override fun <T : Any> execute(guestId: Int?, type: KClass<T>) = repository.getGuestForm(guestId, type).toResponse()
}
