/*
 * Sends the sign-up form to the server for checking before the account is made. A success passes
 * through as is. NoInternet becomes ErrorResponse.NoInternet, and every other failure becomes a
 * RegistrationError holding the original error. The error's type alone therefore does not say
 * which status failed.
 */
package net.wellavik.core.core_domain_auth.usecases.validateuserregistration

import io.reactivex.Single
import net.wellavik.core.core_domain_auth.domain.repositories.AuthRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success

class ValidateUserRegistrationImpl(private val authRepository: AuthRepository) : ValidateUserRegistrationUseCase {

    override fun invoke(input: ValidateUserRegistrationInput): Single<Result<Unit, ErrorResponse>> =
        authRepository.validateUserRegistration(input).map { result ->
            when (result) {
                is Success -> result
                is Failure -> Failure(
                    if (result.error is NoInternet) ErrorResponse.NoInternet(result.error)
                    else ValidateUserRegistrationError.RegistrationError(result.error)
                )
            }
        }
}
