/*
 * Ignores a batch of guests in one GuestRepository.ignoreGuests call and returns the repository's
 * Boolean wrapped in a Result.
 */
package net.wellavik.core.domain.guest.usecases.ignoreguest

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface IgnoreGuestContract {
    fun execute(guestIds: List<Int>): Single<Result<Boolean, ErrorResponse>>
}

/**
 * The id list is passed as given, with no removal of duplicates and no empty check.
 */
class IgnoreGuestUseCase(private val repository: GuestRepository) : IgnoreGuestContract {
    override fun execute(guestIds: List<Int>) = repository.ignoreGuests(guestIds).toResponse()
}
