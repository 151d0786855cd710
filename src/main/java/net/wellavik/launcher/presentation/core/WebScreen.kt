package net.wellavik.launcher.presentation.core

/**
 * The name the main view model uses for [WebViewHost]: a screen showing a web view.
 */
typealias WebScreen = WebViewHost
