/*
 * Asks the server to send a password-reset email. A failed Result is turned into an error of the
 * Single by throwing its CustomError inside map, so the Single's subscriber receives that error.
 */
package net.wellavik.core.core_domain_auth.usecases.recoverpass

import io.reactivex.Single
import net.wellavik.core.core_domain_auth.domain.repositories.AuthRepository
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success

class RecoverPassImpl(private val authRepository: AuthRepository) : RecoverPassUseCase {

    override fun invoke(email: String): Single<Unit> =
        authRepository.recoverPassword(email).map { result ->
            when (result) {
                is Success -> result.value
                is Failure -> throw result.error
            }
        }
}
