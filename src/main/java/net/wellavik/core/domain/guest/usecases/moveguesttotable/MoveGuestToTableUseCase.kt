/*
 * Seats guests at a table of an event by passing all three ids straight to
 * GuestTableRepository.moveGuestsToTable and converting the Single with toResponse.
 */
package net.wellavik.core.domain.guest.usecases.moveguesttotable

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestTableRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface MoveGuestToTableContract {
    /**
     * Seats the guests at the table.
     */
    fun execute(guestIds: List<Int>, tableId: Int, eventId: Int): Single<Result<Boolean, ErrorResponse>>
}

class MoveGuestToTableUseCase(private val repository: GuestTableRepository) : MoveGuestToTableContract {
    /**
     * The ids pass through unchanged and unchecked, so what an empty guestIds list does is up to
     * the repository.
     */
    override fun execute(guestIds: List<Int>, tableId: Int, eventId: Int) =
        repository.moveGuestsToTable(guestIds, tableId, eventId).toResponse()
}
