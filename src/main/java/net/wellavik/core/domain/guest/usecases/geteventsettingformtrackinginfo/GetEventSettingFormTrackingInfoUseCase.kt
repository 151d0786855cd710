/*
 * Pulls only the tracking part of the event form: it fetches the form as a Gson JsonObject, takes
 * its "trackingInfo" member, then converts that member to the caller's type with mapTo.
 */
package net.wellavik.core.domain.guest.usecases.geteventsettingformtrackinginfo

import com.google.gson.JsonObject
import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.mapValue
import net.wellavik.libraries.base.extensions.toResponse

interface GetEventSettingFormTrackingInfoContract {
    /**
     * The tracking of the event form (a new event's when eventId is null).
     */
    fun <T : Any> execute(eventId: Int?, type: KClass<T>): Single<Result<T, ErrorResponse>>
}

/**
 * eventId stays nullable and goes to getEventForm as is; Gson's JsonObject.get gives null when
 * "trackingInfo" is absent, and that null is what mapTo then receives.
 */
class GetEventSettingFormTrackingInfoUseCase(private val repository: GuestEventRepository) : GetEventSettingFormTrackingInfoContract {
    override fun <T : Any> execute(eventId: Int?, type: KClass<T>) =
        repository.getEventForm(eventId, JsonObject::class).map { result -> result.mapValue { it["trackingInfo"] } }
            .mapTo(type).toResponse()
}
