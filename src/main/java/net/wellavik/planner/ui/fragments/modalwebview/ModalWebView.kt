/*
 * A WebView that, once initialize is called, turns on JavaScript, DOM storage, databases and
 * geolocation. It also installs clients that pass page, error, request and progress events on to
 * webViewListener. userAgentListener is handed the view before each loadUrl call and before each
 * navigation decision. With no listeners set, events get only the platform's default handling and
 * navigations are never overridden.
 */
package net.wellavik.planner.ui.fragments.modalwebview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.util.AttributeSet
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

internal class ModalWebView(
	context: Context,
	attrs: AttributeSet?,
) : WebView(context, attrs) {
    private var pageLoaded: Boolean = false

	var userAgentListener: UserAgentListener? = null
	var webViewListener: WebViewListener? = null

	fun onBeforeConfigure() {}

    /**
     * Must run before the first loadUrl, because clients installed later miss that page's events.
     */
    fun initialize() {
		configureSettings()
		setupWebViewClient()
		setupChromeClient()
	}

	@SuppressLint("SetJavaScriptEnabled")
	internal fun configureSettings() {
		onBeforeConfigure()
		settings.apply {
			setGeolocationEnabled(true)
			javaScriptEnabled = true
			// In compatibility mode the WebView decides, by resource type, whether HTTP content
			// loads inside an HTTPS page.
			mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
			domStorageEnabled = true
			databaseEnabled = true
		}
	}

	private fun setupWebViewClient() {
		webViewClient = object : WebViewClient() {
			override fun onPageFinished(
				webView: WebView,
				urlString: String,
			) {
				super.onPageFinished(webView, urlString)
				pageLoaded = true
				webViewListener?.onPageFinished(webView, urlString)
			}

			override fun onPageStarted(
				webView: WebView,
				urlString: String,
				icon: Bitmap?,
			) {
				super.onPageStarted(webView, urlString, icon)
				webViewListener?.onPageStarted(webView, urlString, icon)
			}

			override fun onReceivedError(
				webView: WebView,
				request: WebResourceRequest,
				error: WebResourceError,
			) {
				super.onReceivedError(webView, request, error)
				webViewListener?.onReceivedError(webView, request, error)
			}

			override fun onReceivedHttpError(
				webView: WebView,
				request: WebResourceRequest,
				errorResponse: WebResourceResponse,
			) {
				super.onReceivedHttpError(webView, request, errorResponse)
				webViewListener?.onReceivedHttpError(webView, request, errorResponse)
			}

			override fun onReceivedSslError(
				webView: WebView,
				handler: SslErrorHandler,
				error: SslError,
			) {
				super.onReceivedSslError(webView, handler, error)
				webViewListener?.onReceivedSslError(webView, handler, error)
			}

			// A non-null response from the listener is used instead of the network. Null falls
			// back to the default, which loads the resource normally.
			override fun shouldInterceptRequest(
				webView: WebView,
				request: WebResourceRequest,
			): WebResourceResponse? = webViewListener?.shouldInterceptRequest(webView, request) ?: super.shouldInterceptRequest(
				webView,
				request,
			)

			// Only the String overload is overridden. The user agent listener is told first, then
			// the listener decides, and with no listener false lets the WebView load the URL
			// itself.
			@Suppress("DEPRECATION")
			override fun shouldOverrideUrlLoading(
				webView: WebView,
				urlString: String,
			): Boolean {
				userAgentListener?.let { it.onBeforeLoadUrl(webView) }
				return webViewListener?.shouldOverrideUrlLoading(webView, urlString) ?: false
			}
		}
	}

	private fun setupChromeClient() {
		webChromeClient = object : WebChromeClient() {
			override fun onProgressChanged(
				view: WebView,
				newProgress: Int,
			) {
				super.onProgressChanged(view, newProgress)
				webViewListener?.onProgressChanged(view, newProgress)
			}

			override fun onReceivedTitle(
				view: WebView,
				title: String,
			) {
				super.onReceivedTitle(view, title)
				webViewListener?.onReceivedTitle(view, title)
			}

			// Super is not called, so the prompt is answered only if the listener invokes the
			// callback.
			override fun onGeolocationPermissionsShowPrompt(
				origin: String,
				callback: GeolocationPermissions.Callback,
			) {
				webViewListener?.onGeolocationPermissionsShowPrompt(origin, callback)
			}
		}
	}

	/**
	 * The user agent listener runs before every load made through this method, including the
	 * fragment's first one.
	 */
	override fun loadUrl(url: String) {
		userAgentListener?.let { it.onBeforeLoadUrl(this) }
		super.loadUrl(url)
	}
}
