/*
 * Declares the pre-sign-up email check as a Single whose Result carries no data on success.
 */
package net.wellavik.core.core_domain_auth.usecases.validateemail

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result

interface ValidateEmailUseCase {
    operator fun invoke(email: String): Single<Result<Unit, ErrorResponse>>
}
