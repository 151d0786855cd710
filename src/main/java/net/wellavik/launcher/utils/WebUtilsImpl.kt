/*
 * Provides web helpers: building HTTP services at the web base URL, making relative paths
 * absolute, and probing links to decide whether the app handles them or opens them externally.
 * checkUrlHeadResponse and resolveUrl both resolve the URL first and then test its path against an
 * exclusion pattern from resources. Excluded links, error responses and failures are opened
 * externally after the mobile host is swapped for the web host. In checkUrlHeadResponse the
 * request runs on the IO dispatcher and the callbacks run on Main.
 */
package net.wellavik.launcher.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import ar.com.casamientos.launcher.R
import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.wellavik.core.core_domain_user.data.services.MoreMenuApi
import net.wellavik.core.core_domain_user.data.services.WebImageUploadApi
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.launcher.environment.providers.UrlProvider
import net.wellavik.launcher.presentation.core.WebViewHost
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient
import net.wellavik.libraries.httpclient.client.HttpResultResponse
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent
import timber.log.Timber

internal class WebUtilsImpl(
    private var httpClient: HttpClient,
    private val endpointsConfig: UrlProvider,
    private val sharedEvents: SharedEvents,
    private val commonWebUtils: CommonWebUtils,
    private val networkManager: NetworkManager
) : WebUtils {

    override fun getUploadService(): WebImageUploadApi {
        // The service is bound to the same base URL that resolveRedirect prefixes.
        return httpClient.createService(WebImageUploadApi::class.java, endpointsConfig.webUrl)
    }

    // Relative paths are prefixed with the base web URL; absolute URLs are returned unchanged.
    override fun resolveRedirect(url: String?): String? {
        return if (!url.isNullOrEmpty()) {
            url.takeIf { it.contains("://") } ?: "${endpointsConfig.webUrl}$url"
        } else {
            url
        }
    }

    override fun setNavigationVisible(value: Boolean, isArticle: Boolean) {
        // The visibility flag and the article flag travel together as one Pair inside a LiveEvent.
        sharedEvents.navigationVisibility().postValue(LiveEvent(Pair(value, isArticle)))
    }

    override fun checkUrlHeadResponse(
        activity: Activity,
        urlString: String,
        onHandleHeadUrl: (url: String?) -> Unit,
        startActionView: (webUri: Uri) -> Unit
    ) {
        val webUrl = resolveRedirect(urlString)
        // toUrl throws if webUrl is not a well-formed URL, and this call sits outside the
        // runCatching below, so that exception reaches the caller.
        val excluded = isExcludedUrl(activity, toUrl(webUrl))

        if (excluded) {
            webUrl?.let {
                // String.replace swaps every occurrence of the mobile host, not only the one in
                // the host part.
                val endHostExcl = it.replace(endpointsConfig.mobileHost, endpointsConfig.webHost)
                startActionView(Uri.parse(endHostExcl))
            }
        } else {
            // A fresh scope is created for each call and is not tied to the activity's lifecycle.
            CoroutineScope(Dispatchers.IO).launch {
                kotlin.runCatching {
                    val response: HttpResultResponse = httpClient.executeRequest(webUrl ?: "")
                    withContext(Dispatchers.Main) {
                        when {
                            // Successful or redirect response: follow the Location header if present
                            response.responseCode < 400 -> {
                                val redirectUrl = resolveRedirect(response.headers["Location"] as String?)
                                if (redirectUrl != null && redirectUrl.isNotEmpty()) {
                                    onHandleHeadUrl(redirectUrl)
                                } else {
                                    // With no Location header the app handles the original
                                    // resolved URL itself.
                                    onHandleHeadUrl(webUrl)
                                }
                            }
                            else -> {
                                // On 400 or above the link is opened externally; resolving
                                // urlString again gives the same value as webUrl.
                                resolveRedirect(urlString)?.let {
                                    val endHostPHP = it
                                        .replace(endpointsConfig.mobileHost, endpointsConfig.webHost)
                                    startActionView(Uri.parse(endHostPHP))
                                }
                            }
                        }
                    }
                }.onFailure {
                    // runCatching also wraps the Main-thread block, so an exception thrown by
                    // either callback ends here and opens the link externally too.
                    withContext(Dispatchers.Main) {
                        webUrl?.let {
                            startActionView(Uri.parse(it.replace(endpointsConfig.mobileHost, endpointsConfig.webHost)))
                        }
                    }
                }
            }
        }
    }

    override fun showItems(items: List<WebViewHost>) {
        // The user agent is chosen from connectivity at call time.
        items.forEach { commonWebUtils.applyUserAgent(it.webView, networkManager.getNetworkType()) }
    }

    @Throws(MalformedURLException::class)
    override fun toUrl(s: String?): URL = URL(s)

    override suspend fun resolveUrl(context: Context, url: String?): String? {
        // A null input yields "" rather than null, which is the same value returned for excluded
        // links and errors.
        if (url == null) return ""
        return try {
            var webUrl = resolveRedirect(url)
            val excluded = isExcludedUrl(context, toUrl(webUrl))
            if (excluded) {
                return ""
            } else kotlin.runCatching {
                val response: HttpResultResponse =
                    httpClient.executeRequest(webUrl ?: "")
                // The result is the resolved Location header; if that header is absent,
                // resolveRedirect(null) returns null.
                webUrl = resolveRedirect(response.headers["Location"] as String?)
                webUrl
            }.getOrElse {
                Timber.tag("LogUsersAndroid").d("Exception resolving URL")
                ""
            }
        } catch (e: Throwable) {
            // Catches exceptions from toUrl and isExcludedUrl, which run outside the inner
            // runCatching.
            Timber.tag("LogUsersAndroid").d("Exception resolving URL")
            ""
        }
    }

    override fun getUserService(): MoreMenuApi =
        httpClient.createService(MoreMenuApi::class.java, endpointsConfig.webUrl)

    fun isExcludedUrl(context: Context, url: URL): Boolean {
        val pattern = context.getString(R.string.pattern_exclusion)
        // matches() requires the whole URL path to fit the pattern, and the query string is not
        // part of url.path.
        return Pattern.compile(pattern).matcher(url.path).matches()
    }

}
