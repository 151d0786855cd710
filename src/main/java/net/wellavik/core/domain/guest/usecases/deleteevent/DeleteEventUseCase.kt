/*
 * Deletes one event by id through GuestEventRepository.deleteEvent and wraps the repository's
 * Boolean in a Result.
 */
package net.wellavik.core.domain.guest.usecases.deleteevent

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface DeleteEventContract {
    fun execute(eventId: Int): Single<Result<Boolean, ErrorResponse>>
}

/**
 * Only the event id is sent, unlike the list, menu and table deletes, which also need a second id.
 */
class DeleteEventUseCase(private val repository: GuestEventRepository) : DeleteEventContract {
    override fun execute(eventId: Int) = repository.deleteEvent(eventId).toResponse()
}
