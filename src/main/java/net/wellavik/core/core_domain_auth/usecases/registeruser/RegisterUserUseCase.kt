/*
 * Declares sign-up as a Single of a Result whose success is the server's answer in the caller's
 * type.
 */
package net.wellavik.core.core_domain_auth.usecases.registeruser

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result

interface RegisterUserUseCase {
    /**
     * The server's answer is read as [type].
     */
    operator fun <T : Any> invoke(input: RegisterUserInput, type: KClass<T>): Single<Result<T, ErrorResponse>>
}
