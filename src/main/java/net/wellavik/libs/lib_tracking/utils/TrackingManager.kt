/*
 * Implements TrackingBridge by sending each event to every configured TrackingLibrary and passing
 * page operations to one TrackingWebView. Only JavaScript evaluation is posted to the main looper,
 * through a lazily created Handler.
 */
package net.wellavik.libs.lib_tracking.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.Serializable
import net.wellavik.libs.lib_tracking.extensions.showEventToast
import net.wellavik.libs.lib_tracking.model.TrackingLibrary
import net.wellavik.libs.lib_tracking.views.TrackingWebView

class TrackingManager(
    private val context: Context,
    private val libraries: List<TrackingLibrary>,
    private val webView: TrackingWebView,
    private val debugToastEnabled: Boolean
) : TrackingBridge {

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun track(event: String, params: Map<String, Serializable>?) {
        // Libraries are called in list order. With an empty list, only the debug toast remains.
        libraries.forEach {
            it.track(event, params)
        }

        if (debugToastEnabled) {
            context.showEventToast(event)
        }
    }

    override fun reload() {
        webView.reload()
    }

    override fun trackInWebView(javascript: String, callback: ((String) -> Unit)?) {
        // Android WebView must be used on the main thread, so posting lets this method be called
        // from any thread.
        mainHandler.post {
            webView.evaluateJavascript(javascript = javascript, callback)
        }
    }

    override fun loadUrl(url: String, onLoaded: (() -> Unit)?) {
        webView.loadUrl(url = url, onLoaded = onLoaded)
    }
}
