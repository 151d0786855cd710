/*
 * Declares URL filtering plus getters and setters for a web view's viewport mode and page scale
 * limits.
 */
package net.wellavik.launcher.presentation.screens.webview

interface WebViewViewport {
    fun isAllowedUrl(url: String): Boolean
    fun setViewportMode(mode: Int)
    fun getViewportMode(): Int
    fun setPageScale(scale: Float)
    fun setMinPageScale(scale: Float)
    fun setMaxPageScale(scale: Float)
    fun getMinPageScale(): Float
    fun getMaxPageScale(): Float
}
