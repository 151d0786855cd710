/*
 * Declares what a web view screen must offer to the code driving it: its host, web view and app
 * bar, and calls that toggle loading, error, toolbar and refresh states or set title and status
 * bar colour.
 */
package net.wellavik.launcher.presentation.screens.webview

import com.google.android.material.appbar.AppBarLayout
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.planner.ui.views.webview.NestedScrollWebView

interface WebViewContract {

    val navigationHost: WebViewHost
    val webView: NestedScrollWebView

    fun showLoading()
    fun hideLoading()

    fun showErrorState()
    fun hideErrorState()

    fun hideNavigation()

    fun canGoBack(): Boolean
    fun refreshPage()

    fun setTitle(title: String)

    fun isToolbarVisible(): Boolean
    fun hideToolbar()

    val appBarLayout: AppBarLayout

    fun setStatusBarColor(statusColor: Int)

    fun configureToolbar(hasIcon: Boolean, isX: Boolean, isNavegable: Boolean, text: String)
    fun setRefreshEnabled(enabled: Boolean)
}
