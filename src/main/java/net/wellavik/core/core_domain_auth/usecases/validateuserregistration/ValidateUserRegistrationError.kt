/*
 * The one failure a registration check reports when the cause is anything other than a missing
 * connection.
 */
package net.wellavik.core.core_domain_auth.usecases.validateuserregistration

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class ValidateUserRegistrationError(cause: Throwable? = null) : ErrorResponse(cause) {
    class RegistrationError(cause: Throwable? = null) : ValidateUserRegistrationError(cause)
}
