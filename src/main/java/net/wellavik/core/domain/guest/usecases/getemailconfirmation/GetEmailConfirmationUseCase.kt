/*
 * Reads whether the RSVP email is confirmed from GuestPreferencesRepository.isEmailConfirmed,
 * under a key built from a suffix the caller gives, and maps any failure to this file's
 * GenericError.
 */
package net.wellavik.core.domain.guest.usecases.getemailconfirmation

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.core.domain.guest.domain.repositories.GuestPreferencesRepository
import net.wellavik.libraries.base.extensions.toResponse

/**
 * Sealed, so this use case's failures form one known set; GenericError carries the cause up to
 * ErrorResponse.
 */
sealed class GetEmailConfirmationErrorResponse(cause: Throwable? = null) : ErrorResponse(cause) {
    class GenericError(cause: Throwable? = null) : GetEmailConfirmationErrorResponse(cause)
}

interface GetEmailConfirmationUseCase {
    /**
     * Whether the user's RSVP email is confirmed; once true it is kept per preferencesKeySuffix
     * and not asked again.
     */
    operator fun invoke(preferencesKeySuffix: String): Single<Result<Boolean, ErrorResponse>>
}

/**
 * Example: suffix "12" reads the key "guest_list_email_confirmed_12" with "Flags" as the first
 * argument; each suffix gets its own key, so a confirmed state for one suffix says nothing about
 * another.
 */
class GetEmailConfirmationUseCaseImpl(private val repository: GuestPreferencesRepository) : GetEmailConfirmationUseCase {
    override fun invoke(preferencesKeySuffix: String) =
        repository.isEmailConfirmed("Flags", "guest_list_email_confirmed_$preferencesKeySuffix")
            .toResponse { GetEmailConfirmationErrorResponse.GenericError(it) }
}
