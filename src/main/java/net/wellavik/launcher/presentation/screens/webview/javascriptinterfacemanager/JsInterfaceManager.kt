package net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager

/**
 * The name the main view model uses for [JavascriptInterfaceManager].
 */
typealias JsInterfaceManager = JavascriptInterfaceManager
