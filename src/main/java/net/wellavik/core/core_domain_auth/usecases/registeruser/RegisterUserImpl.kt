/*
 * Creates an account through the repository and converts the server's JSON answer to the caller's
 * type. Failures fold into two cases. NoInternet is wrapped as ErrorResponse.NoInternet.
 * Everything else becomes a RegisterError whose cause is the original error, so a 400 and a 500
 * have the same type for the caller.
 */
package net.wellavik.core.core_domain_auth.usecases.registeruser

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.core_domain_auth.domain.repositories.AuthRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.JsonConverter

class RegisterUserImpl(private val authRepository: AuthRepository) : RegisterUserUseCase, JsonConverter {

    override fun <T : Any> invoke(input: RegisterUserInput, type: KClass<T>): Single<Result<T, ErrorResponse>> =
        authRepository.registerUser(input).map { result ->
            when (result) {
                is Success -> Success(result.value.convert(type))
                is Failure -> Failure(
                    if (result.error is NoInternet) ErrorResponse.NoInternet(result.error)
                    else RegisterUserError.RegisterError(result.error)
                )
            }
        }
}
