package net.wellavik.core.core_domain_auth.usecases.validateemail

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class ValidateEmailError(cause: Throwable? = null) : ErrorResponse(cause) {
    /** The email already has an account. */
    class EmailError(cause: Throwable? = null) : ValidateEmailError(cause)
    /** The server does not take the email as an address. */
    class EmailFormatError(cause: Throwable? = null) : ValidateEmailError(cause)
    /** The check itself failed. */
    class EmailValidationError(cause: Throwable? = null) : ValidateEmailError(cause)
}
