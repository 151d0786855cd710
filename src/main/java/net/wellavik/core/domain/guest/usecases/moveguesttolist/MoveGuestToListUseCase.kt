/*
 * Moves guests into a guest list of a given event through GuestListRepository.moveGuestsToList. It
 * wraps the Single in a Result with the no-argument toResponse, so no error type of this use
 * case's own is built here.
 */
package net.wellavik.core.domain.guest.usecases.moveguesttolist

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestListRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface MoveGuestToListContract {
    fun execute(guestIds: List<Int>, listId: Int, eventId: Int): Single<Result<Boolean, ErrorResponse>>
}

class MoveGuestToListUseCase(private val repository: GuestListRepository) : MoveGuestToListContract {
    override fun execute(guestIds: List<Int>, listId: Int, eventId: Int) =
        repository.moveGuestsToList(guestIds, listId, eventId).toResponse()
}
