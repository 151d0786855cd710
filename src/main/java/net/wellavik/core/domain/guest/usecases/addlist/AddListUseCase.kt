/*
 * Creates a list for an event through GuestListRepository.saveList and turns the repository's
 * Single into a Single of Result for the caller.
 */
package net.wellavik.core.domain.guest.usecases.addlist

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestListRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface AddListContract {
    fun <T : Any> execute(eventId: Int, title: String, type: KClass<T>): Single<Result<T, ErrorResponse>>
}

/**
 * Passes null as the list id where EditListUseCase passes listId, so the one saveList call serves
 * both adding and editing.
 */
class AddListUseCase(private val repository: GuestListRepository) : AddListContract {
    override fun <T : Any> execute(eventId: Int, title: String, type: KClass<T>) =
        repository.saveList(eventId, null, title, type).toResponse()
}
