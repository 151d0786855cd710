package net.wellavik.core.core_domain_auth.usecases.authenticateuser

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result

/**
 * Sign-in with email and password, or with a Facebook or Google token.
 */
interface AuthenticateUserUseCase {
    /**
     * The server's answer is read as [type].
     */
    operator fun <T : Any> invoke(input: AuthenticateUserInput, type: KClass<T>): Single<Result<T, ErrorResponse>>
}
