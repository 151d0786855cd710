/*
 * Searches guests by a text term through GuestRepository.searchGuests, passing on the caller's
 * KClass so the repository returns its hits as that type T. The Single of List<T> becomes a Result
 * through toResponse.
 */
package net.wellavik.core.domain.guest.usecases.searchguest

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface SearchGuestContract {
    fun <T : Any> execute(term: String, type: KClass<T>): Single<Result<List<T>, ErrorResponse>>
}

class SearchGuestUseCase(private val repository: GuestRepository) : SearchGuestContract {
    override fun <T : Any> execute(term: String, type: KClass<T>) = repository.searchGuests(term, type).toResponse()
}
