package net.wellavik.libs.lib_oauth.managers.google

import android.app.Activity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libs.lib_oauth.managers.callback.OAuthCallbackManager
import net.wellavik.libs.lib_oauth.managers.model.UserInfo

/**
 * idToken is the server client id the Google ID token is requested for.
 */
class GoogleAuthManager(
    private val activity: Activity,
    private val idToken: String,
    private val callbackManager: OAuthCallbackManager
) {
    /**
     * Opens the Google account picker; the signed-in account comes back with the activity result.
     * A sign-in the user leaves gives GoogleLoginError.Cancelled.
     */
    fun login(): Single<Result<UserInfo, ErrorResponse>> = Single.create { emitter ->
        callbackManager.register(REQUEST_CODE) { resultCode, data ->
            val token = GoogleSignIn.idTokenFrom(data).takeIf { resultCode == Activity.RESULT_OK }
            emitter.onSuccess(token?.let { Success(UserInfo(it)) } ?: Failure(GoogleLoginError.Cancelled))
        }
        activity.startActivityForResult(GoogleSignIn.signInIntent(idToken), REQUEST_CODE)
    }

    private companion object {
        const val REQUEST_CODE = 9001
    }
}
