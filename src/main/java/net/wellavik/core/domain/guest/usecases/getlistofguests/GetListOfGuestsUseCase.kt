/*
 * Returns guests as GuestEntity objects from GuestPreferencesRepository, choosing between the full
 * list and one event's guests by whether an event id is given.
 */
package net.wellavik.core.domain.guest.usecases.getlistofguests

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.core.domain.guest.domain.entities.guestinfo.GuestEntity
import net.wellavik.core.domain.guest.domain.repositories.GuestPreferencesRepository
import net.wellavik.libraries.base.extensions.toResponse

interface GetListOfGuestsContract {
    /**
     * Every guest, or with an eventId that event's guests and their status in it.
     */
    fun execute(eventId: Int? = null): Single<Result<List<GuestEntity>, ErrorResponse>>
}

/**
 * Example: execute() uses the interface's default null and calls getGuestList; execute(7) calls
 * getGuestsByEvent(7). Kotlin does not let the override restate the default.
 */
class GetListOfGuestsUseCase(private val repository: GuestPreferencesRepository) : GetListOfGuestsContract {
    override fun execute(eventId: Int?) =
        (if (eventId == null) repository.getGuestList() else repository.getGuestsByEvent(eventId)).toResponse()
}
