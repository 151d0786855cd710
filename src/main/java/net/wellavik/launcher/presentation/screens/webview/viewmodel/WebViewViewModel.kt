package net.wellavik.launcher.presentation.screens.webview.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The web tab's model kept across configuration changes; Koin builds it around the screen's
 * [WebViewModelImpl].
 */
class WebViewViewModel(impl: WebViewModelImpl) : ViewModel(), WebViewModel by impl
