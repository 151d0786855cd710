/*
 * Tests the Google and Facebook login managers from OauthModule. Each is resolved with the
 * activity as a parameter, and its result comes from activity results that the test feeds into the
 * OAuthCallbackManager. GoogleSignIn.idToken sets the token the Google flow returns and is reset
 * in tearDown so it does not leak into the next test.
 */
package net.wellavik.libs.lib_oauth

import android.app.Activity
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libs.lib_oauth.di.OauthModule
import net.wellavik.libs.lib_oauth.managers.callback.OAuthCallbackManager
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookAuthManager
import net.wellavik.libs.lib_oauth.managers.facebook.FacebookLoginError
import net.wellavik.libs.lib_oauth.managers.google.GoogleAuthManager
import net.wellavik.libs.lib_oauth.managers.model.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OauthTest {

    /**
     * setup() runs the activity through its start-up lifecycle before the managers start
     * activities from it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(OauthModule.getOauthModule(idToken = "server-client-id"))
    }.koin
    /**
     * Resolved from the same Koin graph the managers come from, so activity results fed here reach
     * their logins.
     */
    private val results = koin.get<OAuthCallbackManager>()

    @After
    fun tearDown() {
        stopKoin()
        GoogleSignIn.idToken = null
    }

    @Test
    fun googleSignInGivesTheAccountIdTokenFromTheActivityResult() {
        GoogleSignIn.idToken = "google-id-token"
        // Subscribing through test() starts the sign-in, which launches an activity for result.
        val login = koin.get<GoogleAuthManager> { parametersOf(activity) }.login().test()
        val started = shadowOf(activity).nextStartedActivityForResult

        // The idToken given to the module is passed to the sign-in intent as "serverClientId".
        assertEquals("server-client-id", started.intent.getStringExtra("serverClientId"))
        // The started request code and intent are sent back as a successful result.
        results.onActivityResult(started.requestCode, Activity.RESULT_OK, started.intent)

        login.assertValue(Success(UserInfo("google-id-token")))
    }

    @Test
    fun aFacebookLoginTheUserLeavesIsCancelledAndOtherResultsAreIgnored() {
        val login = koin.get<FacebookAuthManager> { parametersOf(activity) }.login().test()

        results.onActivityResult(1, Activity.RESULT_OK, null)
        // Request code 1 is not Facebook's, so the login emits nothing.
        login.assertNoValues()
        results.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null)

        // A cancelled result with Facebook's request code ends the login as Failure(Cancelled).
        login.assertValue(Failure(FacebookLoginError.Cancelled))
    }
}
