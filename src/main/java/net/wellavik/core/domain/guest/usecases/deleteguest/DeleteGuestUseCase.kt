/*
 * Deletes several guests at once: the whole id list goes to GuestRepository.deleteGuests in one
 * call, and its Boolean comes back wrapped in a Result.
 */
package net.wellavik.core.domain.guest.usecases.deleteguest

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface DeleteGuestContract {
    fun execute(guestIds: List<Int>): Single<Result<Boolean, ErrorResponse>>
}

/**
 * The list is passed as given, with no removal of duplicates and no empty check.
 */
class DeleteGuestUseCase(private val repository: GuestRepository) : DeleteGuestContract {
    override fun execute(guestIds: List<Int>) = repository.deleteGuests(guestIds).toResponse()
}
