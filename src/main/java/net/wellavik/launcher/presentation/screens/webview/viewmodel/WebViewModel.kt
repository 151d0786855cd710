package net.wellavik.launcher.presentation.screens.webview.viewmodel

import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import net.wellavik.launcher.helpers.navigation.NavigationClickHandler
import net.wellavik.launcher.presentation.screens.main.MainView
import net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager.JavascriptInterfaceManager
import net.wellavik.planner.ui.views.connectionerror.RetryListener

/**
 * The state and page logic behind a web tab: which URL it shows, how its web view loads and
 * navigates, and how the app bar follows the page.
 */
interface WebViewModel : RetryListener, NavigationClickHandler {

    /** The main screen the tab belongs to, when its activity is one. */
    fun setMainScreen(mainView: MainView)

    /** Ties the tab to its screen before its web view is configured. */
    fun attachToScreen(inflater: LayoutInflater, container: ViewGroup?, mainView: MainView?)

    /**
     * The tab position the screen was created for.
     */
    val position: Int

    /**
     * The URL of the page shown now, null before the first load.
     */
    val currentUrl: String?

    val jsInterfaceManager: JavascriptInterfaceManager

    /**
     * True once a page has finished loading without a main-frame error.
     */
    val isReady: Boolean

    /**
     * The URL last asked to load; a web view showing another page should be rebuilt.
     */
    val state: String?

    /**
     * The top and bottom bars the page asked for (top, bottom, both or none), null until it asks.
     */
    val toolbarState: Pair<String, String>?

    fun getHomeUrl(): String

    fun lastUrl(): String?

    fun getWebViewClient(): WebViewClient

    fun getWebChromeClient(): WebChromeClient

    fun loadInitialUrl()

    fun loadUrl(url: String?)

    fun setOverrideUrl(url: String?)

    fun reload()

    fun refreshPage()

    fun runJavascript(script: String)

    fun isSameUrlAsCurrent(): Boolean

    fun canGoBack(): Boolean

    /**
     * Goes one page back in the web view; false when there is no page to go back to.
     */
    fun onBackPressed(): Boolean

    fun setBarVisibility(verticalOffset: Int)

    fun getBarsManager(): BarsManager

    fun syncScrollPosition()

    fun syncCookies()

    fun bindWebViewScreen()

    fun resetJavascriptInterface()

    fun destroyWebView()

    fun clearState()

    fun showLoading()

    fun needsRefresh(): Boolean

    fun refresh()

    fun onScreenShown()

    fun onScreenHidden()

    fun onSearchClosed()

    fun onLayoutChanged()

    fun setPanelExpanded(expanded: Boolean)

    fun setOpenedChat(sectionTree: String?)

    fun setScrollOffset(offset: Float)

    fun applyToolbar(top: String, bottom: String)

    fun shouldReset(state: String?, webView: WebView?): Boolean

    fun canProcessMessages(): Boolean

    /**
     * The sizes of the bars around the web view.
     */
    interface BarsManager {
        fun getActionBarSize(): Float
    }
}
