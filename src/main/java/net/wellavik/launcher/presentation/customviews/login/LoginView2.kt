/*
 * Operations a login screen offers to whatever drives it: app bar and toolbar changes, web view
 * navigation and lifecycle, loading, and the loading indicator; LoginDialog gets cancel from
 * Dialog.
 */
package net.wellavik.launcher.presentation.customviews.login

import android.app.Activity

interface LoginView2 {
    val activity: Activity
    fun showNavigationIcon()
    fun hideAppBar()
    fun showAppBar()
    fun setTitle(title: String?)
    fun hideNavigationIcon()
    fun reload()
    fun resumeWebView()
    fun goBack()
    fun cancel()
    fun canGoBack(): Boolean
    fun pauseWebView()
    fun loadUrlWithUserAgent(url: String)
    fun loadUrl(param: String)
    fun showLoading(show: Boolean)
}
