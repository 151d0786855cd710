/*
 * Fetches one table of an event via GuestTableRepository.getTable, read as the caller's type T and
 * wrapped in a Result.
 */
package net.wellavik.core.domain.guest.usecases.geteventtable

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestTableRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface GetEventTableContract {
    fun <T : Any> execute(eventId: Int, tableId: Int?, type: KClass<T>): Single<Result<T, ErrorResponse>>
}

/**
 * tableId is nullable and goes to getTable as is; eventId is always required.
 */
class GetEventTableUseCase(private val repository: GuestTableRepository) : GetEventTableContract {
    override fun <T : Any> execute(eventId: Int, tableId: Int?, type: KClass<T>) =
        repository.getTable(eventId, tableId, type).toResponse()
}
