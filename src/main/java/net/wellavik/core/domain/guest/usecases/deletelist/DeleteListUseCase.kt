/*
 * Deletes a list from an event via GuestListRepository.deleteList, sending both the event id and
 * the list id, and wraps the Boolean in a Result.
 */
package net.wellavik.core.domain.guest.usecases.deletelist

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestListRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface DeleteListContract {
    fun execute(eventId: Int, listId: Int): Single<Result<Boolean, ErrorResponse>>
}

/**
 * Argument order is eventId then listId, matching deleteList; since both are Int, a swap would
 * still compile.
 */
class DeleteListUseCase(private val repository: GuestListRepository) : DeleteListContract {
    override fun execute(eventId: Int, listId: Int) = repository.deleteList(eventId, listId).toResponse()
}
