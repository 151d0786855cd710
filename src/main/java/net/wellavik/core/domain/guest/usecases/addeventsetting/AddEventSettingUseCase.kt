/*
 * Creates an event through GuestEventRepository. toResponse turns the repository's CustomError
 * failures into ErrorResponse, as the two return types show.
 */
package net.wellavik.core.domain.guest.usecases.addeventsetting

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface AddEventSettingContract {
    /**
     * Creates the event; emits its id.
     */
    fun execute(title: String, trackMeals: Boolean, seatingChart: Boolean): Single<Result<Int, ErrorResponse>>
}

/**
 * Holds no state; each execute makes exactly one createEvent call.
 */
class AddEventSettingUseCase(private val repository: GuestEventRepository) : AddEventSettingContract {
    override fun execute(title: String, trackMeals: Boolean, seatingChart: Boolean) =
        repository.createEvent(title, trackMeals, seatingChart).toResponse()
}
