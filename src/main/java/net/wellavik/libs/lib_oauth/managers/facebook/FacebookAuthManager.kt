/*
 * Runs the Facebook login for one activity. It registers a callback with OAuthCallbackManager and
 * then starts the login. When the activity result arrives, the callback resolves the Single with a
 * token or with Cancelled.
 */
package net.wellavik.libs.lib_oauth.managers.facebook

import android.app.Activity
import com.facebook.login.LoginManager
import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libs.lib_oauth.managers.callback.OAuthCallbackManager

class FacebookAuthManager(
    private val activity: Activity,
    private val callbackManager: OAuthCallbackManager
) {
    /**
     * Opens the Facebook login; the access token comes back with the activity result. A login the
     * user leaves gives FacebookLoginError.Cancelled.
     */
    fun login(): Single<Result<String, ErrorResponse>> = Single.create { emitter ->
        callbackManager.register(LoginManager.REQUEST_CODE) { resultCode, data ->
            val token = LoginManager.accessTokenFrom(data).takeIf { resultCode == Activity.RESULT_OK }
            // A non-OK result code or a missing token both give Cancelled. The Single succeeds
            // with a Result in either case and does not signal onError.
            emitter.onSuccess(token?.let { Success(it) } ?: Failure(FacebookLoginError.Cancelled))
        }
        // This call comes after register. Otherwise an early result would find no callback, and
        // OAuthCallbackManager would drop it.
        LoginManager.logIn(activity, listOf("email", "public_profile"))
    }
}
