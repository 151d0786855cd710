/*
 * Adds an email to one guest through GuestPreferencesRepository, mapping the result's error to
 * ErrorResponse with toResponse.
 */
package net.wellavik.core.domain.guest.usecases.addguestemail

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.repositories.GuestPreferencesRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

interface AddGuestEmailContract {
    fun execute(guestId: Int, email: String): Single<Result<Boolean, ErrorResponse>>
}

class AddGuestEmailUseCase(private val repository: GuestPreferencesRepository) : AddGuestEmailContract {
    /**
     * The arguments are forwarded unchanged, and the Boolean value is the repository's.
     */
    override fun execute(guestId: Int, email: String) = repository.addGuestEmail(guestId, email).toResponse()
}
