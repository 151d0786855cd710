/*
 * Connects OkHttp's cookie handling to the WebView's shared cookie store. Response cookies from
 * hosts inside the configured domain are written into that store, and requests read back whatever
 * the store holds for their URL.
 */
package net.wellavik.planner.android.managers.handler

import android.webkit.CookieManager
import net.wellavik.launcher.environment.providers.UrlProvider
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import timber.log.Timber

internal class WebviewCookieHandler(private val endpointsConfig: UrlProvider) : CookieJar {
    private val TAG = "WebviewCookieHandler"
    private val cookieManager: CookieManager = CookieManager.getInstance()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        if (shouldHandleUrl(url)) {
            Timber.tag(TAG).d("SaveFromResponse: $url, cookies: ${cookies.size}")
            val webUrl = endpointsConfig.webUrl
            cookies.forEach { cookie ->
                Timber.tag(TAG).d("SaveFromResponse: Setting cookie to $url")
                // Every cookie is stored against webUrl rather than the response URL, so cookies
                // set by any matching host land under the single web address.
                cookieManager.setCookie(webUrl, cookie.toString())
            }
        } else {
            Timber.tag(TAG).d("SaveFromResponse: $url is not from domain ${endpointsConfig.domain}")
        }
    }

    private fun shouldHandleUrl(url: HttpUrl): Boolean {
        // Plain suffix test: with domain "example.com", the host "api.example.com" passes and
        // "example.org" does not.
        return url.host.endsWith(endpointsConfig.domain)
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val cookie = cookieManager.getCookie(url.toString())
        if (cookie.isNullOrEmpty()) {
            Timber.tag(TAG).d("loadForRequest: $url, return empty list")
            return emptyList()
        }

        val cookies = ArrayList<Cookie>()
        // getCookie returns name=value pairs joined by semicolons; each piece is parsed against
        // the request URL, and pieces that fail to parse are dropped instead of failing the
        // request.
        cookie.split(";".toRegex()).forEach { cString ->
            val mCookie = Cookie.parse(url, cString)
            mCookie?.let { cookies.add(it) }
        }
        Timber.tag(TAG).d("loadForRequest: $url, return ${cookies.size} cookies")
        return cookies;
    }
}
