/*
 * Fetches the pending guests via GuestRepository.getPendingGuests, read as the caller's type T and
 * wrapped in a Result.
 */
package net.wellavik.core.domain.guest.usecases.getpendingguestlist

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface GetPendingGuestListContract {
    fun <T : Any> execute(type: KClass<T>): Single<Result<T, ErrorResponse>>
}

/**
 * Returns a single T rather than a List, so T must hold the whole response.
 */
class GetPendingGuestListUseCase(private val repository: GuestRepository) : GetPendingGuestListContract {
    override fun <T : Any> execute(type: KClass<T>) = repository.getPendingGuests(type).toResponse()
}
