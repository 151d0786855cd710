/*
 * Checks with the server whether an email can be used for a new account. A success passes through
 * as the same object. Failures are sorted by the transport error that the remote source chose from
 * the HTTP status, and each new error keeps the original as its cause.
 */
package net.wellavik.core.core_domain_auth.usecases.validateemail

import io.reactivex.Single
import net.wellavik.core.core_domain_auth.domain.repositories.AuthRepository
import net.wellavik.libraries.base.classes.BadRequest
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.Unauthorized

/**
 * For example, a 401 reaches here as Unauthorized and leaves as EmailError, while a 404 or 500
 * falls through to EmailValidationError. Offline arrives as NoInternet and leaves as
 * ErrorResponse.NoInternet.
 */
class ValidateEmailImpl(private val authRepository: AuthRepository) : ValidateEmailUseCase {

    /**
     * 400 means a malformed address and 401 an email already taken; any other failure is a
     * failed check.
     */
    override fun invoke(email: String): Single<Result<Unit, ErrorResponse>> =
        authRepository.validateEmail(email).map { result ->
            when (result) {
                is Success -> result
                is Failure -> Failure(
                    when (val error = result.error) {
                        is NoInternet -> ErrorResponse.NoInternet(error)
                        is BadRequest -> ValidateEmailError.EmailFormatError(error)
                        is Unauthorized -> ValidateEmailError.EmailError(error)
                        else -> ValidateEmailError.EmailValidationError(error)
                    }
                )
            }
        }
}
