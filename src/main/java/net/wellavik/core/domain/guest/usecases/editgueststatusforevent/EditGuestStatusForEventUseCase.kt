/*
 * Sets one attendance status for several guests in one event via
 * GuestEventRepository.updateGuestsStatus and returns the repository's Boolean wrapped in a
 * Result.
 */
package net.wellavik.core.domain.guest.usecases.editgueststatusforevent

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface EditGuestStatusForEventContract {
    /**
     * status is the attendance code the event's guest list shows.
     */
    fun execute(guestIds: List<Int>, eventId: Int, status: Int): Single<Result<Boolean, ErrorResponse>>
}

/**
 * Parameters go through in the same order, guestIds, eventId, status; since eventId and status are
 * both Int, swapping them would still compile.
 */
class EditGuestStatusForEventUseCase(private val repository: GuestEventRepository) : EditGuestStatusForEventContract {
    override fun execute(guestIds: List<Int>, eventId: Int, status: Int) =
        repository.updateGuestsStatus(guestIds, eventId, status).toResponse()
}
