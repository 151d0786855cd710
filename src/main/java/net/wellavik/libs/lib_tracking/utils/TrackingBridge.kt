/*
 * Tracking surface that consumers depend on: native event dispatch, plus WebView reload,
 * JavaScript evaluation and URL loading.
 */
package net.wellavik.libs.lib_tracking.utils

import java.io.Serializable

interface TrackingBridge {
    fun track(event: String, params: Map<String, Serializable>? = null)

    fun reload()

    fun trackInWebView(javascript: String, callback: ((String) -> Unit)? = null)

    fun loadUrl(url: String, onLoaded: (() -> Unit)?)
}
