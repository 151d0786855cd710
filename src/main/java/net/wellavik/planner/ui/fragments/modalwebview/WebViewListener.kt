/*
 * Receives the events that ModalWebView passes on from its clients. Every member except
 * shouldOverrideUrlLoading has an empty or null default, so implementers override only what they
 * need.
 */
package net.wellavik.planner.ui.fragments.modalwebview

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

internal interface WebViewListener {
	fun onReceivedTitle(
		webView: WebView,
		title: String?,
	) {
	}

	fun onPageStarted(
		webView: WebView,
		urlString: String?,
		icon: Bitmap?,
	) {
	}

	fun onPageFinished(
		webView: WebView,
		urlString: String?,
	) {
	}

	/**
	 * With this default the callback is never invoked and the prompt stays unanswered.
	 */
	fun onGeolocationPermissionsShowPrompt(
		origin: String,
		callback: GeolocationPermissions.Callback,
	) {
	}

	/**
	 * Returning true stops the WebView from loading the URL, and false lets it load.
	 */
	fun shouldOverrideUrlLoading(
		webView: WebView,
		urlString: String,
	): Boolean

	fun onReceivedSslError(
		webView: WebView,
		handler: SslErrorHandler,
		error: SslError,
	) {
	}

	fun onProgressChanged(
		view: WebView,
		newProgress: Int,
	) {
	}

	fun onReceivedError(
		webView: WebView,
		request: WebResourceRequest,
		error: WebResourceError,
	) {
	}

	/**
	 * Null lets the WebView fetch the resource itself.
	 */
	fun shouldInterceptRequest(
		webView: WebView,
		request: WebResourceRequest,
	): WebResourceResponse? = null

	fun onReceivedHttpError(
		webView: WebView,
		request: WebResourceRequest,
		errorResponse: WebResourceResponse,
	) {
	}
}
