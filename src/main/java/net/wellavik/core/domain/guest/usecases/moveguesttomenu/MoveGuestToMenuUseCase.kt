/*
 * Assigns guests to a menu of a given event through GuestEventRepository.moveGuestsToMenu. The
 * repository's Single becomes a Result of Boolean or ErrorResponse through the no-argument
 * toResponse, with no error type of its own.
 */
package net.wellavik.core.domain.guest.usecases.moveguesttomenu

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface MoveGuestToMenuContract {
    fun execute(guestIds: List<Int>, menuId: Int, eventId: Int): Single<Result<Boolean, ErrorResponse>>
}

class MoveGuestToMenuUseCase(private val repository: GuestEventRepository) : MoveGuestToMenuContract {
    override fun execute(guestIds: List<Int>, menuId: Int, eventId: Int) =
        repository.moveGuestsToMenu(guestIds, menuId, eventId).toResponse()
}
