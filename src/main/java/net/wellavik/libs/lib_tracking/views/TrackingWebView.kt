package net.wellavik.libs.lib_tracking.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import timber.log.Timber

/**
 * The hidden web view that runs the web tracking scripts. onLoaded of loadUrl runs once, when that
 * page has finished loading.
 */
@SuppressLint("SetJavaScriptEnabled")
class TrackingWebView(context: Context) : WebView(context) {
    var onPageStarted: (() -> Unit)? = null
    var onPageFinished: (() -> Unit)? = null
    // When on, each script is logged before it runs.
    var debugEventTrack: Boolean = false
    private var onLoaded: (() -> Unit)? = null

    init {
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                onPageStarted?.invoke()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                onPageFinished?.invoke()
                onLoaded?.also { onLoaded = null }?.invoke()
            }
        }
    }

    fun evaluateJavascript(javascript: String, callback: ((String) -> Unit)?) {
        if (debugEventTrack) Timber.tag("TrackingWebView").d(javascript)
        super.evaluateJavascript(javascript, callback?.let { ValueCallback<String> { result -> it(result) } })
    }

    fun loadUrl(url: String, onLoaded: (() -> Unit)?) {
        this.onLoaded = onLoaded
        loadUrl(url)
    }
}
