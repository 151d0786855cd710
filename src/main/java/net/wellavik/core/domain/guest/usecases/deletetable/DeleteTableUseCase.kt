/*
 * Deletes a table from an event via GuestTableRepository.deleteTable, sending the event id and the
 * table id, and wraps the repository's Boolean in a Result.
 */
package net.wellavik.core.domain.guest.usecases.deletetable

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestTableRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface DeleteTableContract {
    fun execute(eventId: Int, tableId: Int): Single<Result<Boolean, ErrorResponse>>
}

/**
 * Both ids are Int, so eventId must stay first and tableId second; the compiler cannot catch a
 * swap.
 */
class DeleteTableUseCase(private val repository: GuestTableRepository) : DeleteTableContract {
    override fun execute(eventId: Int, tableId: Int) = repository.deleteTable(eventId, tableId).toResponse()
}
