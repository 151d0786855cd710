/*
 * Adds several guests to one event through GuestEventRepository, turning its CustomError into
 * ErrorResponse with toResponse.
 */
package net.wellavik.core.domain.guest.usecases.addgueststoevent

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface AddGuestsToEventContract {
    fun execute(guestIds: List<Int>, eventId: Int): Single<Result<Boolean, ErrorResponse>>
}

class AddGuestsToEventUseCase(private val repository: GuestEventRepository) : AddGuestsToEventContract {
    /**
     * guestIds and eventId pass on in the same order; an empty list is forwarded as it is.
     */
    override fun execute(guestIds: List<Int>, eventId: Int) =
        repository.addGuestsToEvent(guestIds, eventId).toResponse()
}
