/*
 * Lists the failures the onboarding view model reports. Each can carry the lower-level error as
 * its cause, so the type says which step failed and the cause keeps the detail.
 */
package net.wellavik.planner.multi.onboarding.presentation.activities.home.model

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class OnBoardingError(cause: Throwable? = null) : ErrorResponse(cause) {
    /** No account has the email. */
    class LoginEmailError(cause: Throwable? = null) : OnBoardingError(cause)
    /**
     * Raised by login for an empty password, and by authenticate when the server returns
     * PasswordError.
     */
    class LoginPasswordError(cause: Throwable? = null) : OnBoardingError(cause)
    class FacebookError(cause: Throwable? = null) : OnBoardingError(cause)
    class GoogleError(cause: Throwable? = null) : OnBoardingError(cause)
    class ResetPasswordError(cause: Throwable? = null) : OnBoardingError(cause)
    class InvalidEmail(cause: Throwable? = null) : OnBoardingError(cause)
    /**
     * Raised by validateEmail when the server answers with EmailError.
     */
    class EmailAlreadyRegistered(cause: Throwable? = null) : OnBoardingError(cause)
    class RegisterError(cause: Throwable? = null) : OnBoardingError(cause)
    open class OneTapError(cause: Throwable? = null) : OnBoardingError(cause) {
        /**
         * Built with no cause; isLogin records whether the sheet was opened for a login or a
         * sign-up.
         */
        class Cancelled(val isLogin: Boolean) : OneTapError()
    }
    /**
     * Catches the failures not otherwise classified in email checking, country loading and
     * registration validation.
     */
    class ValidationError(cause: Throwable? = null) : OnBoardingError(cause)
}
