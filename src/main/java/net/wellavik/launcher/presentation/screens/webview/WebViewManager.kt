package net.wellavik.launcher.presentation.screens.webview

import net.wellavik.core.framework.webview.CommonWebUtils

/**
 * The name the main screen gives the app's web-view helper ([CommonWebUtils]).
 */
typealias WebViewManager = CommonWebUtils
