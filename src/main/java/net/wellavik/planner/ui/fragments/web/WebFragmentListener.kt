package net.wellavik.planner.ui.fragments.web

import android.webkit.WebView

/**
 * A screen showing a web page, whose web view others (the gallery) may load a URL into; null while
 * the screen has no view.
 */
interface WebFragmentListener {
    val webView: WebView?
}
