/*
 * Builds a JavaScript snippet for a web view from page metadata. It declares a `data` object
 * literal, then runs either a deep-link resolution or a `trackPTrafico` call, and finally passes
 * `data` to `mobile_appusers_trackAnalyticsNativeData`. Text fields are escaped by
 * `escapeJsString`, and the two maps are written as raw Gson JSON. Reading `javascript` can clear
 * the pending deep link held by the Koin-injected `DeepLinkTracker`, so two reads in a row can
 * return different scripts.
 */
package net.wellavik.core.core_domain_tracking.domain.entities.events

import com.google.gson.Gson
import net.wellavik.core.core_domain_tracking.deeplink.DeepLinkTracker
import org.koin.core.KoinComponent
import org.koin.core.inject

open class NativeDataTracking(
    val title: String? = null,
    val url: String? = null,
    val path: String? = null,
    val reduced: String? = null,
    val customDimensions: Map<String, String>? = null,
    val contentGroups: Map<String, String>? = null,
) : TrackingEvent, KoinComponent {

    // Serializes the map to JSON; an empty object when there is no map
    fun toJson(map: Map<String, String>?): String {
        // Gson output is already valid JSON, so the result is spliced into the script without
        // quoting or escaping.
        return map?.let {
            val json = Gson().toJsonTree(it).toString()
            json
        } ?: "{}"
    }

    /**
     * The getter recomputes the script on every access. It is not a cached value.
     */
    override val javascript: String
        get() {
            // Null fields become empty strings, so the script always has all four string keys.
            val title = title.orEmpty()
            val reduced = reduced.orEmpty()
            val url = url.orEmpty()
            val path = path.orEmpty()
            val customDimensions = toJson(customDimensions)
            val contentGroups = toJson(contentGroups)

            // A pending deep link matching this path replaces the default traffic tracking call
            val trackJsPath = if (deepLinkTracker.getDeepLinkPath()
                    ?.takeIf { it.isNotEmpty() }
                    ?.contains(path) == true
            ) {
                // The deep link is cleared right after it resolves, so the next read falls back to
                // `trackPTrafico`. When `path` is empty, any non-empty pending deep link matches,
                // because every string contains the empty string.
                deepLinkTracker.resolveDeepLink(reduced).also { deepLinkTracker.clearDeepLink() }
            } else {
                "trackPTrafico(\"${escapeJsString(reduced)}\");"
            }

            // Only the four string fields are quoted and escaped here. `customDimensions` and
            // `contentGroups` go in as JSON objects, defaulting to `{}`.
            return "var data = {" +
                    "\"title\": \"${escapeJsString(title)}\"," +
                    "\"url\": \"${escapeJsString(url)}\"," +
                    "\"path\": \"${escapeJsString(path)}\"," +
                    "\"reduced\": \"${escapeJsString(reduced)}\"," +
                    "\"customDimensions\": $customDimensions," +
                    "\"contentGroups\": $contentGroups" +
                    "};" +
                    trackJsPath +
                    "mobile_appusers_trackAnalyticsNativeData(data);"
        }

    /**
     * `by inject()` resolves the tracker from Koin on first access, so Koin must be started before
     * `javascript` is read.
     */
    val deepLinkTracker: DeepLinkTracker by inject()

    private fun escapeJsString(value: String): String {
        // Capacity is the input length; the builder grows when escapes lengthen the output.
        val sb = StringBuilder(value.length)
        for (c in value) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '"' -> sb.append("\\\"")
                '\'' -> sb.append("\\'")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '<' -> sb.append("\\u003c")
                '>' -> sb.append("\\u003e")
                '\u2028' -> sb.append("\\u2028")
                '\u2029' -> sb.append("\\u2029")
                else -> if (c < ' ') sb.append(String.format("\\u%04x", c.toInt())) else sb.append(c)
            }
        }
        return sb.toString()
    }
}
