/*
 * Updates an existing table of an event via GuestTableRepository.saveTable and returns it, read as
 * the caller's type T, inside a Result.
 */
package net.wellavik.core.domain.guest.usecases.edittable

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestTableRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface EditTableContract {
    fun <T : Any> execute(
        eventId: Int,
        tableId: Int,
        tableType: String,
        name: String,
        size: Int,
        decorationType: Int?,
        type: KClass<T>
    ): Single<Result<T, ErrorResponse>>
}

/**
 * Makes the same saveTable call as AddTableToEventUseCase, with tableId where adding sends null;
 * every other value, including a null decorationType, is passed through unchanged.
 */
class EditTableUseCase(private val repository: GuestTableRepository) : EditTableContract {
    override fun <T : Any> execute(
        eventId: Int,
        tableId: Int,
        tableType: String,
        name: String,
        size: Int,
        decorationType: Int?,
        type: KClass<T>
    ) = repository.saveTable(eventId, tableId, tableType, name, size, decorationType, type).toResponse()
}
