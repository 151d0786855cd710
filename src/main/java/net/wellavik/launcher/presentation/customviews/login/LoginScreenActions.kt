/*
 * Nullable callbacks and a web view event listener grouped as one contract; LoginDialog reads
 * properties with these names from its LoginWebViewClient.
 */
package net.wellavik.launcher.presentation.customviews.login

import net.wellavik.core.framework.webview.WebViewEventListener

interface LoginScreenActions {
    val onBackPressed: (() -> Unit)?
    val onLoginStarted: (() -> Unit)?
    val onUrlChanged: ((String) -> Unit)?
    val onRegisterClicked: (() -> Unit)?
    val onFacebookUrl: ((String) -> Unit)?
    val onCloseRequested: (() -> Unit)?
    val webViewClient: WebViewEventListener?
}
