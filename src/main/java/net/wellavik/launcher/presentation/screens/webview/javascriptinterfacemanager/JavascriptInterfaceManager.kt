package net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager

import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.presentation.core.WebViewHost

/**
 * What a web page asked the app for through its bridge: the linked action and data, the tab and
 * floating button it wants, and the scripts to run back in the page of [host].
 */
class JavascriptInterfaceManager(
    private val host: WebViewHost?,
    private val flagSystemManager: FeatureConfig
) {

    /**
     * The tab the page linked to; also the name of its floating button icon.
     */
    var tabName: String? = null

    /**
     * The key of the floating button the page asked for.
     */
    var fabIcon: String? = null

    private var callbackId: String? = null

    private var jsAction: String? = null

    private var jsData: String? = null

    fun getCallbackId(): String? = callbackId

    fun getJsAction(): String? = jsAction

    fun getJsData(): String? = jsData

    /**
     * Keeps the script and its parameters, to be dispatched to the page later.
     */
    fun handleLinking(id: String?, script: String?, parameters: String?) {
        callbackId = id
        jsAction = script
        jsData = parameters
    }

    /**
     * Keeps the tab and floating button the page's navigation bar asked for.
     */
    fun handleNavbarLinking(id: String?, script: String?, parameters: String?) {
        callbackId = id
        tabName = script
        fabIcon = parameters
    }

    /**
     * Calls jsFunction with jsParams in the page; nothing without a function or a web view.
     */
    fun executeJavascript(type: String?, jsFunction: String?, jsParams: String?) {
        if (!jsFunction.isNullOrEmpty()) {
            host?.webView?.evaluateScript("$jsFunction(${jsParams.orEmpty()})")
        }
    }

    /**
     * As executeJavascript, and the function is kept as the page's navigation-bar action.
     */
    fun executeNavbarJavascript(type: String?, jsFunction: String?, jsParams: String?) {
        jsAction = jsFunction
        jsData = jsParams
        executeJavascript(type, jsFunction, jsParams)
    }
}
