/*
 * Each exposed page method has a handler slot. The chat dialog fills a slot through the matching
 * on... setter, and the exposed method invokes it with the page's raw string arguments. The
 * handlers run on the thread the WebView uses for bridge calls, not on the main thread, unlike
 * JavascriptBindings, which posts to the UI thread.
 */
package net.wellavik.launcher.presentation.screens.webview.javascriptinterface.classes

import android.webkit.JavascriptInterface as Exposed

/**
 * The chat page's bridge (androidAppUsersProxy): each page call goes to the handler the chat
 * dialog registered for it; a call without a handler does nothing.
 */
class JavascriptInterface {

    val tag = "JavascriptInterface"

    /**
     * Every slot starts null, so a page call that arrives before its handler is registered is
     * dropped without error.
     */
    private var initPusher: ((String?, String?, String?, String?) -> Unit)? = null
    private var triggerPusher: ((String?, String?, String?) -> Unit)? = null
    private var minimizePusher: ((String?, String?) -> Unit)? = null
    private var closePusher: ((String?, String?) -> Unit)? = null
    private var hideAndClosePusher: ((String?) -> Unit)? = null
    private var deactivatePusher: (() -> Unit)? = null
    private var runJavascriptPusher: ((String?, String?) -> Unit)? = null
    private var loggedHandler: ((String?) -> Unit)? = null
    private var trackNativeHandler: ((String?, String?) -> Unit)? = null

    /**
     * Each setter keeps a single handler; registering again replaces the earlier one.
     */
    fun onAppInitPusher(handler: (String?, String?, String?, String?) -> Unit) {
        initPusher = handler
    }

    fun onAppTriggerPusher(handler: (String?, String?, String?) -> Unit) {
        triggerPusher = handler
    }

    fun onAppMinimizePusher(handler: (String?, String?) -> Unit) {
        minimizePusher = handler
    }

    fun onAppClosePusher(handler: (String?, String?) -> Unit) {
        closePusher = handler
    }

    fun onAppHideAndClosePusher(handler: (String?) -> Unit) {
        hideAndClosePusher = handler
    }

    fun onAppDeactivatePusher(handler: () -> Unit) {
        deactivatePusher = handler
    }

    fun onAppRunJavascriptPusher(handler: (String?, String?) -> Unit) {
        runJavascriptPusher = handler
    }

    fun onIsLogged(handler: (String?) -> Unit) {
        loggedHandler = handler
    }

    fun onTrackNative(handler: (String?, String?) -> Unit) {
        trackNativeHandler = handler
    }

    /**
     * Only methods with this annotation can be called from page script; the setters above cannot.
     */
    @Exposed
    fun appInitPusher(height: String?, posY: String?, chats: String?, isOpen: String?) {
        // The arguments arrive from script as strings or null and are passed on unparsed, so the
        // handler decides how to read values such as height and posY.
        initPusher?.invoke(height, posY, chats, isOpen)
    }

    @Exposed
    fun appTriggerPusher(category: String?, action: String?, dynTrk: String?) {
        triggerPusher?.invoke(category, action, dynTrk)
    }

    @Exposed
    fun appMinimizePusher(progress: String?, visible: String?) {
        minimizePusher?.invoke(progress, visible)
    }

    @Exposed
    fun appClosePusher(progress: String?, visible: String?) {
        closePusher?.invoke(progress, visible)
    }

    @Exposed
    fun appHideAndClosePusher(elapsedTime: String?) {
        hideAndClosePusher?.invoke(elapsedTime)
    }

    @Exposed
    fun appDeactivatePusher() {
        deactivatePusher?.invoke()
    }

    @Exposed
    fun appRunJavascriptPusher(callback: String?, params: String?) {
        // callback and params are forwarded as given; what script runs with them is up to the
        // handler.
        runJavascriptPusher?.invoke(callback, params)
    }

    @Exposed
    fun isLogged(userId: String?) {
        loggedHandler?.invoke(userId)
    }

    @Exposed
    fun trackNative(eventName: String?, encodedData: String?) {
        // encodedData is forwarded still encoded; the handler does any decoding.
        trackNativeHandler?.invoke(eventName, encodedData)
    }
}
