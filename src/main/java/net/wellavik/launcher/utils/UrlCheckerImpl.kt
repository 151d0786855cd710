/*
 * Classifies URLs by plain substring checks for "authsolic" and "ureq.php", and matches two
 * authsolic URLs by their authsolic query parameter, read through UrlUtils.
 */
package net.wellavik.launcher.utils

import android.text.TextUtils

class UrlCheckerImpl(
    private val urlUtils: UrlUtils
) : UrlChecker {

    override fun isUserRequestUrl(
        url: String?
    ): Boolean = url
        ?.let { target ->
        target.contains("authsolic") && target.contains("ureq.php")
    } == true

    override fun isSameAuthSolicUrl(
        url1: String?,
        url2: String?
    ): Boolean {
        if (!isAuthSolicUrl(url1)) return false
        if (!isAuthSolicUrl(url2)) return false

        val param1 =
            getAuthSolicParam(url1)

        val param2 =
            getAuthSolicParam(url2)

        // With ?authsolic=abc in both URLs the result is true; when both lack the parameter, null
        // equals null but the emptiness check makes the result false.
        return !TextUtils.isEmpty(param1) &&
            TextUtils.equals(param1, param2)
    }

    override fun isAuthSolicUrl(
        url: String?
    ): Boolean = url
        ?.contains("authsolic") == true

    private fun getAuthSolicParam(
        url: String?
    ): String? = urlUtils.getQueryParam(url, "authsolic")
}
