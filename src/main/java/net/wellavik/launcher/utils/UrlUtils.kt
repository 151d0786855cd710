/*
 * Declares query-parameter lookup and a password-change check on URL strings.
 */
package net.wellavik.launcher.utils

interface UrlUtils {
    fun getQueryParam(
        url: String?,
        param: String,
    ): String?

    fun isPasswordChange(url: String?): Boolean
}
