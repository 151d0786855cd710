package net.wellavik.core.core_domain_auth.usecases.authenticateuser

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class AuthenticateUserError(cause: Throwable? = null) : ErrorResponse(cause) {
    /** No account has this email (or social token). */
    class EmailError(cause: Throwable? = null) : AuthenticateUserError(cause)
    /** The password is wrong. */
    class PasswordError(cause: Throwable? = null) : AuthenticateUserError(cause)
    class AuthenticationError(cause: Throwable? = null) : AuthenticateUserError(cause)
}
