/*
 * Links related guests to one guest via GuestRepository.linkRelatedGuests and returns the
 * repository's Boolean wrapped in a Result.
 */
package net.wellavik.core.domain.guest.usecases.linkrelatedguest

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface LinkRelatedGuestContract {
    /**
     * The related guests come with guestId from now on.
     */
    fun execute(relatedGuestIds: List<Int>, guestId: Int): Single<Result<Boolean, ErrorResponse>>
}

/**
 * relatedGuestIds comes first and guestId second, the order linkRelatedGuests takes; an empty
 * related list is passed on as is.
 */
class LinkRelatedGuestUseCase(private val repository: GuestRepository) : LinkRelatedGuestContract {
    override fun execute(relatedGuestIds: List<Int>, guestId: Int) =
        repository.linkRelatedGuests(relatedGuestIds, guestId).toResponse()
}
