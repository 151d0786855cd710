package net.wellavik.launcher.utils

/**
 * Substring checks for "authsolic" URLs; a null URL never matches.
 */
interface UrlChecker {
    fun isUserRequestUrl(url: String?): Boolean

    fun isSameAuthSolicUrl(
        url1: String?,
        url2: String?,
    ): Boolean

    fun isAuthSolicUrl(url: String?): Boolean

    /**
     * True for an authsolic link: it leads away from the page and is resolved before it is loaded.
     */
    fun isExternalUrl(url: String?): Boolean = isAuthSolicUrl(url)
}
