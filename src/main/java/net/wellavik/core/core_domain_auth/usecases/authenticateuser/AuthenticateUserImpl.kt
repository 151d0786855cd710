/*
 * Signs a user in through the repository and reshapes the outcome for the caller. The JSON answer
 * becomes the requested type through JsonConverter. Each transport error becomes a sign-in error
 * that keeps the original error as its cause.
 */
package net.wellavik.core.core_domain_auth.usecases.authenticateuser

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.core_domain_auth.domain.repositories.AuthRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.NotFound
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.Unauthorized
import net.wellavik.libraries.base.interfaces.JsonConverter

/**
 * Offline stays apart as ErrorResponse.NoInternet. A 400, a 500 or any other failure falls through
 * to AuthenticationError. For example, a 404 arrives as NotFound and leaves as EmailError.
 */
class AuthenticateUserImpl(private val authRepository: AuthRepository) : AuthenticateUserUseCase, JsonConverter {

    /**
     * 404 means no such account and 401 a wrong password.
     */
    override fun <T : Any> invoke(input: AuthenticateUserInput, type: KClass<T>): Single<Result<T, ErrorResponse>> =
        authRepository.authenticateUser(input).map { result ->
            when (result) {
                is Success -> Success(result.value.convert(type))
                is Failure -> Failure(
                    when (val error = result.error) {
                        is NoInternet -> ErrorResponse.NoInternet(error)
                        is NotFound -> AuthenticateUserError.EmailError(error)
                        is Unauthorized -> AuthenticateUserError.PasswordError(error)
                        else -> AuthenticateUserError.AuthenticationError(error)
                    }
                )
            }
        }
}
