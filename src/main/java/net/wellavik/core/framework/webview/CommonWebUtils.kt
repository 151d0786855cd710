/*
 * Builds, applies and refreshes the custom WebView user agent with connection type.
 */
package net.wellavik.core.framework.webview

import android.content.Context
import android.webkit.WebView

interface CommonWebUtils {
    fun buildUserAgent(context: Context, originalUserAgent: String, connectionType: String): String
    fun refreshUserAgent(webView: WebView, connectionType: String)
    fun applyUserAgent(webView: WebView, connectionType: String)
}
