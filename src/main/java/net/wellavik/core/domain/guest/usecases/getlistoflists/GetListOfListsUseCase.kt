/*
 * Lists the lists of one event via GuestListRepository.getLists, with each item read as the
 * caller's type T and the list wrapped in a Result.
 */
package net.wellavik.core.domain.guest.usecases.getlistoflists

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestListRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface GetListOfListsContract {
    fun <T : Any> execute(eventId: Int, type: KClass<T>): Single<Result<List<T>, ErrorResponse>>
}

/**
 * eventId is required, so lists are always fetched per event, never all at once.
 */
class GetListOfListsUseCase(private val repository: GuestListRepository) : GetListOfListsContract {
    override fun <T : Any> execute(eventId: Int, type: KClass<T>) = repository.getLists(eventId, type).toResponse()
}
