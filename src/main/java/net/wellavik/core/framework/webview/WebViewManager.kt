package net.wellavik.core.framework.webview

/**
 * The name MainActivity injects (its provider resolves [CommonWebUtils]); the same binding.
 */
typealias WebViewManager = CommonWebUtils
