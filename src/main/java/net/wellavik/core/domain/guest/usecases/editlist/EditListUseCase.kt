/*
 * Renames an existing list of an event via GuestListRepository.saveList and returns it, read as
 * the caller's type T, inside a Result.
 */
package net.wellavik.core.domain.guest.usecases.editlist

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestListRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface EditListContract {
    fun <T : Any> execute(eventId: Int, listId: Int, title: String, type: KClass<T>): Single<Result<T, ErrorResponse>>
}

/**
 * Makes the same saveList call as AddListUseCase, but with the real listId in the slot where
 * adding sends null.
 */
class EditListUseCase(private val repository: GuestListRepository) : EditListContract {
    override fun <T : Any> execute(eventId: Int, listId: Int, title: String, type: KClass<T>) =
        repository.saveList(eventId, listId, title, type).toResponse()
}
