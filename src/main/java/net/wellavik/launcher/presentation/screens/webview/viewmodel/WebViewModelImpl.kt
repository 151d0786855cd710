package net.wellavik.launcher.presentation.screens.webview.viewmodel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.net.URL
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import net.wellavik.core.framework.extensions.loadUrl
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.core.WebViewNavigator
import net.wellavik.launcher.presentation.screens.main.MainView
import net.wellavik.launcher.presentation.screens.providers.ProvidersNavigator
import net.wellavik.launcher.presentation.screens.webview.WebViewContract
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.launcher.presentation.screens.webview.javascriptinterfacemanager.JavascriptInterfaceManager
import net.wellavik.launcher.utils.WebUtils
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Drives the web view of [view]: loads [url] (or an override) with the app's user agent and
 * headers, routes links of the app's own domain through the main screen and opens the others outside, and hands the
 * page's geolocation requests to the location helper.
 */
class WebViewModelImpl(
    private val view: WebViewContract,
    private val url: String,
    private val titleRes: Int,
    iconRes: Int,
    override val position: Int,
    screenSize: Int,
    density: Float,
    calledFromNativePart: Boolean,
    calledFromPlanningTools: Boolean,
    provider: ProvidersNavigator?,
    override val jsInterfaceManager: JavascriptInterfaceManager,
    specialTabPresent: Boolean
) : WebViewModel, KoinComponent {

    private val networkManager: NetworkManager by inject()
    private val flagSystemManager: FeatureConfig by inject()
    private val commonWebUtils: CommonWebUtils by inject()
    private val preferencesProvider: PreferencesStore by inject()
    private val urlProvider: UrlProvider by inject()
    private val locationHelper: WebViewLocationHelper by inject()
    private val webUtils: WebUtils by inject()

    private var overrideUrl: String? = null
    private var lastLoadedUrl: String? = null
    private var isBarShown = true
    private var scrollPosition = 0
    private var loadFailed = false
    private var mainView: MainView? = null

    override var isReady = false
        private set

    override val state: String?
        get() = lastLoadedUrl

    override var toolbarState: Pair<String, String>? = null
        private set

    override val currentUrl: String?
        get() = view.webView.url

    override fun getHomeUrl(): String = url

    override fun lastUrl(): String? = lastLoadedUrl

    override fun loadInitialUrl() = loadUrl(overrideUrl ?: url)

    override fun loadUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        lastLoadedUrl = url
        isReady = false
        loadFailed = false
        view.webView.loadUrl(url, networkManager, flagSystemManager, commonWebUtils, preferencesProvider) {}
    }

    override fun setOverrideUrl(url: String?) {
        overrideUrl = url
    }

    override fun reload() = view.webView.reload()

    /**
     * Loads the screen's page again from its first URL.
     */
    override fun refreshPage() = loadInitialUrl()

    override fun onRetry() {
        view.refreshPage()
        refreshPage()
    }

    override fun runJavascript(script: String) = view.webView.evaluateScript(script)

    override fun isSameUrlAsCurrent(): Boolean = currentUrl == (overrideUrl ?: url)

    override fun canGoBack(): Boolean = view.webView.canGoBack()

    override fun onBackPressed(): Boolean = canGoBack().also { if (it) view.webView.goBack() }

    /**
     * The bottom navigation follows the app bar: shown while the bar is fully expanded, hidden
     * once it starts to scroll away. Only changes are posted.
     */
    override fun setBarVisibility(verticalOffset: Int) {
        val shown = verticalOffset == 0
        if (shown != isBarShown) {
            isBarShown = shown
            webUtils.setNavigationVisible(shown, true)
        }
    }

    override fun getBarsManager() = object : WebViewModel.BarsManager {
        override fun getActionBarSize(): Float {
            val value = TypedValue()
            val context = view.webView.context
            return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
                TypedValue.complexToDimension(value.data, context.resources.displayMetrics)
            } else {
                0f
            }
        }
    }

    override fun scrollToTop() {
        view.webView.scrollTo(0, 0)
    }

    override fun syncScrollPosition() {
        scrollPosition = view.webView.scrollY
    }

    override fun syncCookies() {
        CookieManager.getInstance().flush()
    }

    /**
     * Gives the screen its title, when it was created with one, and the page its last scroll
     * position when the screen comes back.
     */
    override fun setMainScreen(mainView: MainView) {
        this.mainView = mainView
    }

    override fun attachToScreen(inflater: LayoutInflater, container: ViewGroup?, mainView: MainView?) {
        mainView?.let { setMainScreen(it) }
    }

    override fun bindWebViewScreen() {
        if (titleRes != 0) view.setTitle(view.webView.context.getString(titleRes))
        view.webView.scrollTo(0, scrollPosition)
    }

    override fun resetJavascriptInterface() {
        jsInterfaceManager.handleLinking(null, null, null)
        jsInterfaceManager.handleNavbarLinking(null, null, null)
    }

    override fun destroyWebView() {
        view.webView.stopLoading()
        view.webView.destroy()
    }

    override fun clearState() {
        setOverrideUrl(null)
        loadInitialUrl()
    }

    override fun showLoading() = view.showLoading()

    /**
     * A page whose last load failed is loaded again when its screen comes back.
     */
    override fun needsRefresh(): Boolean = loadFailed

    override fun refresh() {
        loadFailed = false
        if (currentUrl == null) loadInitialUrl() else reload()
    }

    override fun onScreenShown() = bindWebViewScreen()

    override fun onScreenHidden() = syncScrollPosition()

    override fun onSearchClosed() = webUtils.setNavigationVisible(true, true)

    override fun onLayoutChanged() = view.webView.invalidate()

    /**
     * The bottom navigation hides while the sliding panel covers the page.
     */
    override fun setPanelExpanded(expanded: Boolean) = webUtils.setNavigationVisible(!expanded, true)

    override fun setOpenedChat(sectionTree: String?) = loadUrl(sectionTree)

    /**
     * Keeps the page's end clear of the bottom bar moved by [offset] pixels.
     */
    override fun setScrollOffset(offset: Float) {
        view.webView.setPadding(0, 0, 0, offset.toInt())
    }

    override fun applyToolbar(top: String, bottom: String) {
        toolbarState = top to bottom
    }

    override fun shouldReset(state: String?, webView: WebView?): Boolean = webView?.url == null || webView.url != state

    /**
     * The page's messages are always handled by the main screen.
     */
    override fun canProcessMessages(): Boolean = false

    /**
     * Links of the app's domain go to the main screen's router first; the ones it leaves load in
     * the web view with the user agent refreshed. Any other link opens outside the app.
     */
    override fun getWebViewClient() = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
            val uri = request.url
            if ((uri.scheme == "http" || uri.scheme == "https") && urlProvider.matchesDomain(uri.host)) {
                // The main screen's router opens a link's own screen; a link it leaves loads here.
                val page = runCatching { URL(webView.url) }.getOrNull()
                if (mainView?.viewModel?.isSameUrl(page, URL(uri.toString())) == true) return true
                commonWebUtils.refreshUserAgent(webView, networkManager.getConnectionType())
                return false
            }
            openOutside(uri)
            return true
        }

        override fun onPageFinished(webView: WebView, url: String?) {
            isReady = !loadFailed
            view.hideNavigation()
        }

        override fun onReceivedError(webView: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (request.isForMainFrame) {
                loadFailed = true
                view.configureToolbar(!networkManager.isConnected(), true, false, request.url.toString())
            }
        }
    }

    /**
     * A page of the app's domain may use the device location: the helper asks for the permission
     * when missing and passes the location to the page. Other origins are refused.
     */
    override fun getWebChromeClient() = object : WebChromeClient() {
        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            val originUri = Uri.parse(origin)
            if ((originUri.scheme != "http" && originUri.scheme != "https") || !urlProvider.matchesDomain(originUri.host)) {
                callback.invoke(origin, false, false)
                return
            }
            callback.invoke(origin, true, false)
            (view as? WebViewNavigator)?.let { locationHelper.updateLocationForScreen(it) }
        }
    }

    private fun openOutside(uri: Uri) {
        val context = view.webView.context
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }
    }
}
