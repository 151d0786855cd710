/*
 * Builds plain diagnostic strings from connectivity, class, URL and error details, and null values
 * print as "null". For example, formatStatus(true, "A", null) gives "Class: A, has internet: true,
 * desc: null".
 */
package net.wellavik.libs.lib_tracking.utils

class LogFormatter {
    fun formatStatus(
        hasInternet: Boolean,
        className: String?,
        desc: String?
    ): String {
        return "Class: $className, has internet: $hasInternet, desc: $desc"
    }

    fun formatErrorStatus(
        hasInternet: Boolean,
        className: String?,
        url: String?,
        errorCode: Int,
        desc: String?
    ): String {
        return "Class: $className, has internet: $hasInternet, " +
            "URL: $url, errorCode: $errorCode, desc: $desc"
    }

    companion object
}
