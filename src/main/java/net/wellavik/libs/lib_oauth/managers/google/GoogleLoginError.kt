/*
 * Failure cases of the Google sign-in.
 */
package net.wellavik.libs.lib_oauth.managers.google

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class GoogleLoginError : ErrorResponse() {
    /**
     * Returned when the sign-in gives no token.
     */
    object Cancelled : GoogleLoginError()
}
