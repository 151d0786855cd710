/*
 * Hosts web content in an Android WebView subclass whose concrete pages supply the start URL and
 * extra settings through getInitialUrl and configureSettings. initWebView must be called once
 * before use: it enables scripting and storage, rewrites the user agent through CommonWebUtils,
 * lets the subclass adjust settings, installs the page and chrome clients, then optionally loads
 * the start URL. Both clients forward page events to a single optional WebViewEventListener. The
 * user agent is rebuilt with the current connection type at setup and again before each
 * overridable navigation, and new values are reported through onUpdateUserAgent.
 */
package net.wellavik.core.framework.webview

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import net.wellavik.core.framework.extensions.loadUrl
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.android.extensions.getFontResponse
import net.wellavik.libraries.android.extensions.isDebugBuild
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore
import org.koin.core.KoinComponent
import org.koin.core.inject

abstract class BaseWebView(
    context: Context,
    private val flagSystemManager: FeatureConfig,
    private val commonWebUtils: CommonWebUtils,
    private val preferencesProvider: PreferencesStore,
    private val onUpdateUserAgent: (String?) -> Unit
) :
    WebView(context), KoinComponent {
    /**
     * Nullable so callbacks that fire before a listener is set, or after it is cleared, are simply
     * dropped.
     */
    private var eventListener: WebViewEventListener? = null
    private val networkManager: NetworkManager by inject()

    private var pageFinished = false

    private fun isInitialOrigin(origin: String): Boolean {
        val initial = Uri.parse(getInitialUrl())
        val requested = Uri.parse(origin)
        return initial.scheme.equals(requested.scheme, ignoreCase = true) &&
            initial.host.equals(requested.host, ignoreCase = true) &&
            initial.port == requested.port
    }

    private fun createWebChromeClient() = object : WebChromeClient() {
        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            // Grants location only to the start URL's origin; passing false for retain means the
            // decision is not remembered, so the page asks again next time.
            callback.invoke(origin, isInitialOrigin(origin), false)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            eventListener?.onTitleReceived(view, title)
        }
    }

    /**
     * Loads through the shared loadUrl extension with the injected helpers; the trailing callback
     * reports the user agent string currently in settings.
     */
    private fun loadInitialUrl() = loadUrl(
        getInitialUrl(),
        networkManager,
        flagSystemManager,
        commonWebUtils,
        preferencesProvider
    ) {
        onUpdateUserAgent(settings?.userAgentString)
    }

    private fun enableWebDebugging() {
        if (context.isDebugBuild()) {
            setWebContentsDebuggingEnabled(true)
        }
    }

    fun setOnWebViewEventListener(eventListener: WebViewEventListener?) {
        this.eventListener = eventListener
    }

    fun runJavascript(javascript: String) {
        evaluateJavascript(javascript, null)
    }

    abstract fun getInitialUrl(): String
    abstract fun configureSettings()

    /**
     * Settings and the user agent are set before configureSettings so a subclass can override
     * them, and both clients are installed before loading so the first page's events reach the
     * listener.
     */
    fun initWebView(autoLoadInitialUrl: Boolean = true) {
        enableWebDebugging()

        settings.apply {
            setGeolocationEnabled(true)
            javaScriptEnabled = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            domStorageEnabled = true
            setAppCacheEnabled(true)
            databaseEnabled = true
        }
        // Reads the connection type once here; later changes are only picked up when
        // shouldOverrideUrlLoading refreshes it.
        commonWebUtils.refreshUserAgent(this, networkManager.getConnectionType())

        configureSettings()

        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                pageFinished = true
                eventListener?.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                eventListener?.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Reports the view's current URL rather than the failed request's, so an error on
                // any subresource also surfaces as a page load error.
                eventListener?.onLoadError(view, view?.url)
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                eventListener?.onLoadError(view, view?.url)
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // The base handler cancels the load, so an SSL error always stops the request and
                // is then reported to the listener.
                super.onReceivedSslError(view, handler, error)
                eventListener?.onLoadError(view, view?.url)
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? =
                if (request != null && request.url.toString().contains("/assets/fonts/")) {
                    request.url.getFontResponse(
                        context
                    )
                } else {
                    super.shouldInterceptRequest(view, request)
                }

            // Refreshes the user agent before each navigation so its connection type stays
            // current; with no listener it returns false and the WebView loads the URL itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.let {
                    commonWebUtils.refreshUserAgent(view, networkManager.getConnectionType())
                }
                return eventListener?.shouldOverrideUrl(view, url) ?: false
            }
        }

        webChromeClient = createWebChromeClient()

        if (autoLoadInitialUrl) {
            loadInitialUrl()
        }
    }
}
