/*
 * Fetches the guests not yet added to an event via GuestEventRepository.getGuestsNotAdded, read as
 * the caller's type T and wrapped in a Result.
 */
package net.wellavik.core.domain.guest.usecases.getguestsnotaddedtoevent

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface GetGuestsNotAddedToEventContract {
    fun <T : Any> execute(eventId: Int, type: KClass<T>): Single<Result<T, ErrorResponse>>
}

/**
 * The result is a single T, not a List<T>, so T must be a type that holds the whole response.
 */
class GetGuestsNotAddedToEventUseCase(private val repository: GuestEventRepository) : GetGuestsNotAddedToEventContract {
    override fun <T : Any> execute(eventId: Int, type: KClass<T>) =
        repository.getGuestsNotAdded(eventId, type).toResponse()
}
