/*
 * Moves a list of guests into one group by calling GuestRepository.moveGuestsToGroup. It turns the
 * resulting Single into a Result of Boolean or ErrorResponse through toResponse.
 */
package net.wellavik.core.domain.guest.usecases.moveguesttogroup

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.extensions.toResponse

sealed class MoveGuestToGroupErrorResponse(cause: Throwable? = null) : ErrorResponse(cause) {
    class GenericError(cause: Throwable? = null) : MoveGuestToGroupErrorResponse(cause)
}

interface MoveGuestToGroupUseCase {
    operator fun invoke(guestIds: List<Int>, groupId: Int): Single<Result<Boolean, ErrorResponse>>
}

class MoveGuestToGroupUseCaseImpl(private val repository: GuestRepository) : MoveGuestToGroupUseCase {
    /**
     * Only this use case gives toResponse an error builder, so its error side is a GenericError
     * that carries the given cause.
     */
    override fun invoke(guestIds: List<Int>, groupId: Int) =
        repository.moveGuestsToGroup(guestIds, groupId).toResponse { MoveGuestToGroupErrorResponse.GenericError(it) }
}
