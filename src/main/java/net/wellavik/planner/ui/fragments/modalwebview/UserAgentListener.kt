package net.wellavik.planner.ui.fragments.modalwebview

import android.webkit.WebView

/**
 * Called before each page load, so the host can set the web view's user agent and cookies.
 */
internal interface UserAgentListener {
	fun onBeforeLoadUrl(webView: WebView)
}
