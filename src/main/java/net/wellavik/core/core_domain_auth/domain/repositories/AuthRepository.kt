/*
 * Declares the account operations the use cases depend on. Each returns a Single of a Result whose
 * failure side is a CustomError, and AuthRepositoryImpl hands every call to the remote source.
 */
package net.wellavik.core.core_domain_auth.domain.repositories

import com.google.gson.JsonElement
import io.reactivex.Single
import net.wellavik.core.core_domain_auth.usecases.authenticateuser.AuthenticateUserInput
import net.wellavik.core.core_domain_auth.usecases.registeruser.RegisterUserInput
import net.wellavik.core.core_domain_auth.usecases.validateuserregistration.ValidateUserRegistrationInput
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface AuthRepository {
    /**
     * Registration and login answer with raw JSON, which the use cases convert to the caller's
     * type. The other three calls carry no data on success.
     */
    fun registerUser(input: RegisterUserInput): Single<Result<JsonElement, CustomError>>
    fun validateUserRegistration(input: ValidateUserRegistrationInput): Single<Result<Unit, CustomError>>
    fun validateEmail(email: String): Single<Result<Unit, CustomError>>
    fun authenticateUser(input: AuthenticateUserInput): Single<Result<JsonElement, CustomError>>
    fun recoverPassword(email: String): Single<Result<Unit, CustomError>>
}
