/*
 * Loads an event's analytics as the caller's type and hands them over as an Observable rather than
 * a Single, with failures mapped to GetEventAnalyticsErrors.Error.
 */
package net.wellavik.core.domain.guest.usecases.geteventanalytics

import io.reactivex.Observable
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

/**
 * Error keeps the Throwable as its cause; unlike some other error types here, cause has no
 * default, so it must always be passed.
 */
sealed class GetEventAnalyticsErrors(cause: Throwable?) : ErrorResponse(cause) {
    class Error(cause: Throwable?) : GetEventAnalyticsErrors(cause)
}

interface GetEventAnalyticsContract {
    fun <T : Any> execute(eventId: Int, type: KClass<T>): Observable<Result<T, ErrorResponse>>
}

class GetEventAnalyticsUseCase(private val repository: GuestEventRepository) : GetEventAnalyticsContract {
    /**
     * toObservable runs after toResponse, so the stream emits one Result and then completes.
     */
    override fun <T : Any> execute(eventId: Int, type: KClass<T>): Observable<Result<T, ErrorResponse>> =
        repository.getEventAnalytics(eventId, type).toResponse { GetEventAnalyticsErrors.Error(it) }.toObservable()
}
