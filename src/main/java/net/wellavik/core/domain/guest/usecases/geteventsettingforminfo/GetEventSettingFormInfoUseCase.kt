package net.wellavik.core.domain.guest.usecases.geteventsettingforminfo

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

sealed class GetEventFormInfoError(cause: Throwable?) : ErrorResponse(cause) {
    open class Unknown(cause: Throwable?) : GetEventFormInfoError(cause)
}

/**
 * The event form's error under the name the analytics screen reads; it is also a
 * GetEventFormInfoError.Unknown.
 */
object GetEventSettingsErrors {
    class Error(cause: Throwable?) : GetEventFormInfoError.Unknown(cause)
}

typealias GetEventSettingsUseCase = GetEventSettingFormInfoUseCase

interface GetEventSettingFormInfoContract {
    /**
     * The form of a new event when eventId is null, else the event's settings.
     */
    fun <T : Any> execute(eventId: Int?, type: KClass<T>): Single<Result<T, ErrorResponse>>
}

class GetEventSettingFormInfoUseCase(private val repository: GuestEventRepository) : GetEventSettingFormInfoContract {
    override fun <T : Any> execute(eventId: Int?, type: KClass<T>) =
        repository.getEventForm(eventId, type).toResponse { GetEventSettingsErrors.Error(it) }
}
