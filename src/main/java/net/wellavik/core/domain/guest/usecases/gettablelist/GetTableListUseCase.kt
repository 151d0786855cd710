/*
 * Lists the tables of one event via GuestTableRepository.getTables, with each item read as the
 * caller's type T and wrapped in a Result.
 */
package net.wellavik.core.domain.guest.usecases.gettablelist

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestTableRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface GetTableListContract {
    fun <T : Any> execute(eventId: Int, type: KClass<T>): Single<Result<List<T>, ErrorResponse>>
}

/**
 * eventId is required; to fetch one table, GetEventTableUseCase is used instead.
 */
class GetTableListUseCase(private val repository: GuestTableRepository) : GetTableListContract {
    override fun <T : Any> execute(eventId: Int, type: KClass<T>) = repository.getTables(eventId, type).toResponse()
}
