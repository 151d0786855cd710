/*
 * Saves an event's title and its meal-tracking and seating-chart switches through
 * GuestEventRepository.updateEvent, returning the repository's Boolean inside a Result.
 */
package net.wellavik.core.domain.guest.usecases.editeventsetting

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface EditEventSettingContract {
    fun execute(
        eventId: Int,
        title: String,
        trackMeals: Boolean,
        seatingChart: Boolean
    ): Single<Result<Boolean, ErrorResponse>>
}

/**
 * All four values are required on every call; there is no way here to send only the one that
 * changed.
 */
class EditEventSettingUseCase(private val repository: GuestEventRepository) : EditEventSettingContract {
    override fun execute(eventId: Int, title: String, trackMeals: Boolean, seatingChart: Boolean) =
        repository.updateEvent(eventId, title, trackMeals, seatingChart).toResponse()
}
