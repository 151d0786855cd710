/*
 * Lets a host that implements this interface plug login and tracking events from a WebViewJsBridge
 * into its own state. Calling setUpBindings on a bridge assigns its listener properties lambdas
 * that log each event and forward it; login events go to the matching callbacks, while tracking
 * and post-signup payloads are Base64-decoded to UTF-8 text and passed to onTrackNative and
 * onShowPostSignupLayer.
 */
package net.wellavik.launcher.presentation.customviews.login

import android.util.Base64
import net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes.WebViewJsBridge
import timber.log.Timber

// region: LoginBridge
interface LoginBridge {
    val onTrackNative: ((String) -> Unit)?
    val onShowPostSignupLayer: ((String) -> Unit)?
    var userHasLoggedInformed: Boolean

    fun WebViewJsBridge.setUpBindings() {
        googleLoginListener = {
            Timber.tag(tag).d("googleLogin")
            googleLoginCallback?.invoke()
        }
        googleLoginWithCallbackListener = { callbackFunction ->
            Timber.tag(tag).d("googleLoginWithCallback")
            googleLoginWithCallbackCallback?.invoke(callbackFunction)
        }
        appFacebookLoginListener = {
            Timber.tag(tag).d("appFacebookLogin")
            appFacebookLoginCallback?.invoke()
        }
        facebookLoginWithCallbackListener = { callbackFunction ->
            Timber.tag(tag).d("facebookLoginWithCallback")
            facebookLoginWithCallbackCallback?.invoke(callbackFunction)
        }
        verificaComSessionListener = {
            Timber.tag(tag).d("onVerificaComSessionResult")
            if (!it.isNullOrEmpty() && it == "true" && !this@LoginBridge.userHasLoggedInformed) {
                this@LoginBridge.userHasLoggedInformed = true
                verificaComSessionCallback?.invoke()
            }
        }
        trackNativeListener = { _, value ->
            Timber.tag(tag).d("trackNative")
            value?.let {
                val data = Base64.decode(it, Base64.DEFAULT)
                val text = String(data, Charsets.UTF_8)
                this@LoginBridge.onTrackNative?.invoke(text)
            }
        }
        showPostSignupLayerListener = {
            Timber.tag(tag).d("showPostSignupLayer")
            val decode: ByteArray = Base64.decode(it, Base64.DEFAULT)
            this@LoginBridge.onShowPostSignupLayer?.invoke(String(decode, Charsets.UTF_8))
        }
    }
}
// endregion
