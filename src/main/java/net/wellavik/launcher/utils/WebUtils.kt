package net.wellavik.launcher.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import java.net.MalformedURLException
import java.net.URL
import net.wellavik.core.core_domain_user.data.services.MoreMenuApi
import net.wellavik.core.core_domain_user.data.services.WebImageUploadApi
import net.wellavik.launcher.presentation.core.WebViewHost

/**
 * Launcher web helpers: token fetching, API services, redirects, image picking and host
 * navigation.
 */
interface WebUtils {
    /**
     * Suspends, so it must be called from a coroutine. Gives the Location the URL redirects to, ""
     * for an excluded path or a failure.
     */
    suspend fun resolveUrl(
        context: Context,
        url: String?
    ): String?

    fun getUserService(): MoreMenuApi
    fun getUploadService(): WebImageUploadApi
    /**
     * Takes a raw Location header value, which may be null. UrlManagerImpl treats a null or empty
     * result as no redirect.
     */
    fun resolveRedirect(location: String?): String?

    @Throws(MalformedURLException::class)
    fun toUrl(url: String?): URL
    /**
     * Excluded paths and failed or error responses open outside the app (startActionView); others
     * are followed in it (onHandleHeadUrl), through their redirect when there is one.
     */
    fun checkUrlHeadResponse(
        activity: Activity,
        urlString: String,
        onHandleHeadUrl: (url: String?) -> Unit,
        startActionView: (webUri: Uri) -> Unit
    )

    fun showItems(items: List<WebViewHost>)

    fun setNavigationVisible(
        isVisible: Boolean,
        animate: Boolean
    )
}
