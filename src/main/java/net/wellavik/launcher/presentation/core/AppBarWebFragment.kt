/*
 * Links a fragment's app bar and toolbar to its web content. Views arrive through bindViews, and
 * then onActivityCreated installs the scroll behavior and the scroll flags. Deep navigation resets
 * the bar and the page scales. The connection error view, kept in BaseLauncherFragment, is shown
 * or hidden together with a matching toolbar title.
 */
package net.wellavik.launcher.presentation.core

import android.os.Bundle
import android.view.ViewGroup
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import ar.com.casamientos.launcher.R
import com.google.android.material.appbar.AppBarLayout
import net.wellavik.launcher.presentation.screens.webview.WebViewViewport
import net.wellavik.launcher.presentation.utils.FixAppBarLayoutBehavior
import net.wellavik.navigation_structure.interfaces.AppBarScreen
import net.wellavik.planner.ui.views.connectionerror.ConnectionErrorView
import net.wellavik.planner.ui.views.connectionerror.RetryListener

open class AppBarWebFragment : BaseLauncherFragment(), AppBarScreen {

    private var appBarLayout: AppBarLayout? = null

    protected var toolbar: Toolbar? = null

    /**
     * Used as both margins of the connection error view, and stays 0 unless a caller sets it.
     */
    var appBarOffset: Float = 0f

    var webViewPresenter: WebViewViewport? = null

    /**
     * bindViews must run before this, otherwise appBarLayout and toolbar are null and both setup
     * calls do nothing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        attachScrollBehavior()
        updateScrollFlags()
    }

    fun bindViews(container: ViewGroup?, mAppBarLayout: AppBarLayout?, mToolbar: Toolbar?) {
        setContainer(container)
        appBarLayout = mAppBarLayout
        toolbar = mToolbar
    }

    fun attachScrollBehavior() {
        (appBarLayout?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior = FixAppBarLayoutBehavior()
    }

    /**
     * When the fixed toolbar flag is enabled the flags become 0, so the toolbar stays pinned
     * instead of scrolling away.
     */
    fun updateScrollFlags() {
        // 5 = SCROLL_FLAG_SCROLL | SCROLL_FLAG_ENTER_ALWAYS
        (toolbar?.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags = if (getFlagSystemManager().isFixedToolbarEnabled()) 0 else 5
    }

    override fun onDeepNavigation(isRootWebView: Boolean, refresh: Boolean) {
        resetAppBar()
    }

    open fun showConnectionError(
        pendingMessagesLayout: ViewGroup?,
        errorStateAction: RetryListener,
        offlineArrowMode: Boolean,
        trackingInfo: String
    ) {
        context?.let {
            // The error view is built and added to pendingMessagesLayout only once, and later
            // calls reuse it.
            if (getConnectionErrorView() == null) {
                ConnectionErrorView(it).apply {
                    setListener(errorStateAction, this@AppBarWebFragment)
                    setConnectionErrorView(this)
                    pendingMessagesLayout?.addView(getConnectionErrorView())
                }
            }
            // If showWithMargins throws IllegalAccessException, the view falls back to showContent
            // without the offsets.
            try {
                getConnectionErrorView()?.showWithMargins(offlineArrowMode, appBarOffset, appBarOffset, trackingInfo)
            } catch (e: IllegalAccessException) {
                getConnectionErrorView()?.showContent(offlineArrowMode, trackingInfo)
            }

            toolbar?.setTitle(if (offlineArrowMode) R.string.title_action_bar_connectivity else R.string.api_error_connection_title)
        }
    }

    fun setWebViewTopOffset(webViewTopOffSet: Int) {
        webViewPresenter?.setViewportMode(webViewTopOffSet)
    }

    /**
     * Calls setExpanded(true, false), which expands the bar at once with no animation.
     */
    fun collapseAppBar() {
        appBarLayout?.setExpanded(true, false)
    }

    /**
     * Sets all three page scale values of the viewport to 0.
     */
    fun resetWebViewOffsets() {
        webViewPresenter?.apply {
            setPageScale(0f)
            setMinPageScale(0f)
            setMaxPageScale(0f)
        }
    }

    fun resetAppBar() {
        collapseAppBar()
        resetWebViewOffsets()
    }

    /**
     * Acts only while the error view is visible, restoring the vendors title and hiding the view.
     */
    open fun hideTabs() {
        if (getConnectionErrorView()?.visibility == View.VISIBLE) {
            toolbar?.setTitle(R.string.page_title_vendors)
            getConnectionErrorView()?.hide()
        }
    }
}
