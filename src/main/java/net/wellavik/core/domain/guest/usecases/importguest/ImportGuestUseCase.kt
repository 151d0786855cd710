/*
 * Imports a batch of guests in one GuestRepository.importGuests call and returns the repository's
 * Boolean inside a Result.
 */
package net.wellavik.core.domain.guest.usecases.importguest

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface ImportGuestContract {
    /**
     * Each guest has the fields of RemoteGuestInfoInput.
     */
    fun execute(guests: List<Any>): Single<Result<Boolean, ErrorResponse>>
}

/**
 * Items are typed Any, so nothing here checks their fields before they reach importGuests.
 */
class ImportGuestUseCase(private val repository: GuestRepository) : ImportGuestContract {
    override fun execute(guests: List<Any>) = repository.importGuests(guests).toResponse()
}
