package net.wellavik.core.domain.guest.usecases.getallguests

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface GetAllGuestsUseCase {
    /**
     * The guest list home: guests, groups, events, banner and tracking, read as the caller's type.
     */
    operator fun <T : Any> invoke(type: KClass<T>): Single<Result<T, ErrorResponse>>
}

class GetAllGuestsUseCaseImpl(private val repository: GuestRepository) : GetAllGuestsUseCase {
    override fun <T : Any> invoke(type: KClass<T>) = repository.getGuestHome(type).toResponse()
}
