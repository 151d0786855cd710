/*
 * The one failure a sign-up reports other than having no connection.
 */
package net.wellavik.core.core_domain_auth.usecases.registeruser

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class RegisterUserError(cause: Throwable? = null) : ErrorResponse(cause) {
    class RegisterError(cause: Throwable? = null) : RegisterUserError(cause)
}
