/*
 * Joins each configured subdomain with a fixed domain to give the environment's hosts. It also
 * rewrites short links onto the web subdomain and reads the URL scheme from a string resource.
 * These are the abstract values that UrlProvider's default URLs are built from.
 */
package net.wellavik.launcher.environment.providers

import android.content.Context
import android.net.Uri

class EnvironmentUrlProvider(
    val mobileSubdomain: String,
    override val webSubdomain: String,
    val apiSubdomain: String,
    val bpApiSubdomain: String,
    private val context: Context,
    private val customScheme: Int,
) : UrlProvider {

    override val domain: String
        get() = "casamientos.com.ar"

    override val webHost: String
        get() = "$webSubdomain.$domain"

    override val mobileHost: String
        get() = "$mobileSubdomain.$domain"

    override val apiHost: String
        get() = "$apiSubdomain.$domain"

    override val bpApiHost: String
        get() = "$bpApiSubdomain.$domain"

    override fun buildShortUri(shortUrl: String): Uri {
        val completeUri = "https://$shortUrl"
        val uri = Uri.parse(completeUri)
        return takeIf { uri.host?.startsWith("www") == true }?.let {
            Uri.parse(completeUri.replaceFirst("www", webSubdomain))
        } ?: let {
            // append the web subdomain to the first host label
            val subdomain = uri.host?.substringBefore(".")
            if (isNotWwwSubdomain) {
                Uri.parse(completeUri.replaceFirst("$subdomain.", "$subdomain$webSubdomain."))
            } else {
                Uri.parse(completeUri)
            }
        }
    }

    /**
     * Resolved on every read; customScheme must name an existing string resource, or getString
     * throws.
     */
    override val scheme: String
        get() = context.getString(customScheme)
}
