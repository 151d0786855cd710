/*
 * Confirms a batch of guests in one GuestRepository.confirmGuests call; the Boolean from the
 * repository comes back wrapped in a Result.
 */
package net.wellavik.core.domain.guest.usecases.confirmguest

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface ConfirmGuestContract {
    fun execute(guestIds: List<Int>): Single<Result<Boolean, ErrorResponse>>
}

/**
 * The whole id list goes in a single call, with no per-id split and no check for an empty list.
 */
class ConfirmGuestUseCase(private val repository: GuestRepository) : ConfirmGuestContract {
    override fun execute(guestIds: List<Int>) = repository.confirmGuests(guestIds).toResponse()
}
