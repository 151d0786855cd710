/*
 * Receives page lifecycle, title, load error and navigation override callbacks forwarded from
 * BaseWebView's clients.
 */
package net.wellavik.core.framework.webview

import android.graphics.Bitmap
import android.webkit.WebView

interface WebViewEventListener {
    fun onTitleReceived(view: WebView?, title: String?)
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
    fun onPageFinished(view: WebView?, url: String?)
    fun shouldOverrideUrl(view: WebView?, url: String?): Boolean
    fun onLoadError(view: WebView?, url: String?)
}
