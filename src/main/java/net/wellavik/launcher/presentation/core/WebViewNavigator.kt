/*
 * Navigation screen contract that exposes the host activity and web view model, with defaults that
 * report no back handling and ignore refresh toggles.
 */
package net.wellavik.launcher.presentation.core

import android.app.Activity
import net.wellavik.launcher.presentation.screens.webview.viewmodel.WebViewModel
import net.wellavik.navigation_structure.interfaces.NavigationScreen

interface WebViewNavigator : NavigationScreen {

    fun getHostActivity(): Activity?

    fun getWebViewModel(): WebViewModel?

    fun canGoBack(): Boolean = false

    fun isHandlingBack(): Boolean = false

    fun setRefreshEnabled(enable: Boolean) {
        // Nothing to do by default
    }
}
