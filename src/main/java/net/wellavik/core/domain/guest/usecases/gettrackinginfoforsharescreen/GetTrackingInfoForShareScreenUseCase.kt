/*
 * Reads the RSVP request form and passes on only its trackingInfo, converted to the caller's type
 * T with mapTo and wrapped in a Result.
 */
package net.wellavik.core.domain.guest.usecases.gettrackinginfoforsharescreen

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestPreferencesRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.mapValue
import net.wellavik.libraries.base.extensions.toResponse

interface GetTrackingInfoForShareScreenContract {
    /**
     * The tracking of the screen that shares the RSVP request form's link.
     */
    fun <T : Any> execute(type: KClass<T>): Single<Result<T, ErrorResponse>>
}

/**
 * trackingInfo must be set: the !! throws inside map, so a form without it makes the Single fail
 * instead of emitting.
 */
class GetTrackingInfoForShareScreenUseCase(private val repository: GuestPreferencesRepository) : GetTrackingInfoForShareScreenContract {
    override fun <T : Any> execute(type: KClass<T>) =
        repository.getRequestForm().map { result -> result.mapValue { it.trackingInfo!! } }.mapTo(type).toResponse()
}
