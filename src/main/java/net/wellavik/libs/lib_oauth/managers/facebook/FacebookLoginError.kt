/*
 * Failure cases of the Facebook login.
 */
package net.wellavik.libs.lib_oauth.managers.facebook

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class FacebookLoginError : ErrorResponse() {
    /**
     * Returned when the login gives no token.
     */
    object Cancelled : FacebookLoginError()
}
