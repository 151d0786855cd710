/*
 * Declares the server-side check of the sign-up form, answering with a Result that carries no data
 * on success.
 */
package net.wellavik.core.core_domain_auth.usecases.validateuserregistration

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result

interface ValidateUserRegistrationUseCase {
    operator fun invoke(input: ValidateUserRegistrationInput): Single<Result<Unit, ErrorResponse>>
}
