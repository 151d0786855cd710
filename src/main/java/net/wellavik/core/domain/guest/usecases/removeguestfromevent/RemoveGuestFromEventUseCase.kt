/*
 * Removes guests from an event through GuestEventRepository.removeGuestsFromEvent, the repository
 * the menu move also uses. It turns the resulting Single into a Result of Boolean or ErrorResponse
 * with the no-argument toResponse.
 */
package net.wellavik.core.domain.guest.usecases.removeguestfromevent

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface RemoveGuestFromEventContract {
    fun execute(guestIds: List<Int>, eventId: Int): Single<Result<Boolean, ErrorResponse>>
}

class RemoveGuestFromEventUseCase(private val repository: GuestEventRepository) : RemoveGuestFromEventContract {
    override fun execute(guestIds: List<Int>, eventId: Int) =
        repository.removeGuestsFromEvent(guestIds, eventId).toResponse()
}
