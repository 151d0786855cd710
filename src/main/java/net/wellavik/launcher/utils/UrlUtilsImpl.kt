/*
 * Reads query parameters with android.net.Uri and turns parse failures into "" or false.
 */
package net.wellavik.launcher.utils

import android.net.Uri

class UrlUtilsImpl : UrlUtils {
    override fun getQueryParam(
        url: String?,
        param: String,
    ): String? =
        try {
            // A null url or an opaque URI such as mailto:x throws and yields "", while a missing
            // parameter yields null.
            Uri.parse(url).getQueryParameter(param)
        } catch (e: Exception) {
            ""
        }

    override fun isPasswordChange(url: String?): Boolean =
        try {
            Uri.parse(url).getQueryParameter("changePass") == "1"
        } catch (e: Exception) {
            false
        }
}
