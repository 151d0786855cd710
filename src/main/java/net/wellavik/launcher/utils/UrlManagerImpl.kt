/*
 * Requests the URL through HttpClient and, for a status below 400, turns its Location header
 * (after WebUtils.resolveRedirect) into a URL. An error status, an empty location or any thrown
 * failure, including a malformed Location, gives null.
 */
package net.wellavik.launcher.utils

import java.net.URL
import net.wellavik.libraries.httpclient.client.HttpClient

class UrlManagerImpl(
    private val httpClient: HttpClient,
    private val webUtils: WebUtils
) : UrlManager {

    override suspend fun getLocation(
        url: URL
    ): URL? = try {
        val response =
            httpClient.executeRequest(url.toString())

        if (response.responseCode < 400) {
            val location =
                webUtils.resolveRedirect(response.headers["Location"])

            location
                ?.takeIf { it.isNotEmpty() }
                ?.let { URL(it) }
        } else {
            null
        }
    } catch (_: Throwable) {
        null
    }
}
