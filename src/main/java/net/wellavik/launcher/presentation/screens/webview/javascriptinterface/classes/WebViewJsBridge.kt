/*
 * Each @JavascriptInterface method passes the page's arguments unchanged to its listener and does
 * nothing while that listener is null. The setOn… methods fill the separate callback fields that
 * hold what the app runs in response, and reset clears those fields again. Listener and callback
 * are paired by name for the Google, Facebook and session calls.
 */
package net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes

import android.webkit.JavascriptInterface

/**
 * The login page's bridge (androidAppUsersProxy): each page call goes to its listener, which the
 * login view sets up to log it and forward it to the matching callback.
 */
class WebViewJsBridge {

    val tag = "WebViewJsBridge"

    /**
     * Listeners receive the page's calls. The *Callback field beside each one holds the app's
     * reaction and is filled by the matching setOn… method.
     */
    var googleLoginListener: (() -> Unit)? = null
    var googleLoginCallback: (() -> Unit)? = null
    var googleLoginWithCallbackListener: ((String) -> Unit)? = null
    var googleLoginWithCallbackCallback: ((String) -> Unit)? = null
    var appFacebookLoginListener: (() -> Unit)? = null
    var appFacebookLoginCallback: (() -> Unit)? = null
    var facebookLoginWithCallbackListener: ((String) -> Unit)? = null
    var facebookLoginWithCallbackCallback: ((String) -> Unit)? = null
    /**
     * The listener gets the page's nullable result, but verificaComSessionCallback takes no
     * argument; setOnUserHasLogged fills that callback.
     */
    var verificaComSessionListener: ((String?) -> Unit)? = null
    var verificaComSessionCallback: (() -> Unit)? = null
    /**
     * These two have listeners only and no callback field, so nothing in reset touches them.
     */
    var trackNativeListener: ((String?, String?) -> Unit)? = null
    var showPostSignupLayerListener: ((String) -> Unit)? = null

    /**
     * Drops every callback, so a page calling in before the view sets them again reaches nothing.
     */
    fun reset() {
        // Only the five callback fields are cleared. No listener is cleared here, so page calls
        // still reach any listener already set.
        googleLoginCallback = null
        googleLoginWithCallbackCallback = null
        appFacebookLoginCallback = null
        facebookLoginWithCallbackCallback = null
        verificaComSessionCallback = null
    }

    fun setOnUserHasLogged(callback: () -> Unit) {
        verificaComSessionCallback = callback
    }

    fun setOnFacebookHasRequest(callback: () -> Unit) {
        appFacebookLoginCallback = callback
    }

    fun setOnFacebookHasRequestWithCallback(callback: (String) -> Unit) {
        facebookLoginWithCallbackCallback = callback
    }

    fun setOnGoogleHasRequest(callback: () -> Unit) {
        googleLoginCallback = callback
    }

    fun setOnGoogleHasRequestWithCallback(callback: (String) -> Unit) {
        googleLoginWithCallbackCallback = callback
    }

    @JavascriptInterface
    fun googleLogin() {
        googleLoginListener?.invoke()
    }

    @JavascriptInterface
    fun googleLoginWithCallback(callbackFunction: String) {
        googleLoginWithCallbackListener?.invoke(callbackFunction)
    }

    @JavascriptInterface
    fun appFacebookLogin() {
        appFacebookLoginListener?.invoke()
    }

    @JavascriptInterface
    fun facebookLoginWithCallback(callbackFunction: String) {
        facebookLoginWithCallbackListener?.invoke(callbackFunction)
    }

    @JavascriptInterface
    fun onVerificaComSessionResult(result: String?) {
        verificaComSessionListener?.invoke(result)
    }

    @JavascriptInterface
    fun trackNative(eventName: String?, encodedData: String?) {
        trackNativeListener?.invoke(eventName, encodedData)
    }

    @JavascriptInterface
    fun showPostSignupLayer(encodedData: String) {
        showPostSignupLayerListener?.invoke(encodedData)
    }
}
