/*
 * Contract for a host that owns a NestedScrollWebView, its toolbar and its WebViewModel, and can
 * show a message, set an action button and clear its state.
 */
package net.wellavik.launcher.presentation.core

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import net.wellavik.launcher.presentation.screens.webview.viewmodel.WebViewModel
import net.wellavik.planner.ui.views.webview.NestedScrollWebView

interface WebViewHost {
    val toolbar: Toolbar?
    fun clearState()
    fun getFragmentActivity(): FragmentActivity?
    fun setActionButton(s: String, onClickListener: View.OnClickListener)
    fun showMessage(message: String?)
    val webView: NestedScrollWebView
    fun getWebViewModel(): WebViewModel
}
