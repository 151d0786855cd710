package net.wellavik.core.framework.webview

import android.webkit.WebView
import net.wellavik.libraries.base.interfaces.NetworkManager

/**
 * Gives a web view that shows the app's own pages the app's user agent, so those pages see the
 * same agent as the app's calls.
 */
class NativeUrlHandler(
    private val webUtils: CommonWebUtils,
    private val networkManager: NetworkManager
) {
    fun setUpWebView(webView: WebView, url: String) {
        if (webView.url?.startsWith(url) == true) {
            webUtils.applyUserAgent(webView, networkManager.connectionType())
        }
    }
}
