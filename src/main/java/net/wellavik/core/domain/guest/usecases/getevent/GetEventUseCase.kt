/*
 * Loads one event by id via GuestEventRepository.getEvent and returns it, read as the caller's
 * type T, wrapped in a Result.
 */
package net.wellavik.core.domain.guest.usecases.getevent

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface GetEventContract {
    fun <T : Any> execute(eventId: Int, type: KClass<T>): Single<Result<T, ErrorResponse>>
}

/**
 * Any non-null type may be asked for; whether the response fits it is left to the repository.
 */
class GetEventUseCase(private val repository: GuestEventRepository) : GetEventContract {
    override fun <T : Any> execute(eventId: Int, type: KClass<T>) = repository.getEvent(eventId, type).toResponse()
}
