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
}
