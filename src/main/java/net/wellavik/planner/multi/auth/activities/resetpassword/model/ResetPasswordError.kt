package net.wellavik.planner.multi.auth.activities.resetpassword.model

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class ResetPasswordError(cause: Throwable? = null) : ErrorResponse(cause) {
    /** The email was refused before any request. */
    class InvalidEmail : ResetPasswordError()
    /** The reset email could not be sent. */
    class RecoverError(cause: Throwable? = null) : ResetPasswordError(cause)
}
