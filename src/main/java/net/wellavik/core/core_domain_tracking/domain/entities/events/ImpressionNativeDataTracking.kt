/*
 * Builds the JavaScript for a native impression event. With no trackImpressions it falls back to
 * the parent NativeDataTracking script. Otherwise it writes a data object whose trackImpressions
 * field is an array of escaped names and appends a page tracking script chosen with
 * deepLinkTracker. It ends with mobile_appusers_trackAnalyticsNativeData(data).
 */
package net.wellavik.core.core_domain_tracking.domain.entities.events

import org.apache.commons.lang3.StringEscapeUtils

class ImpressionNativeDataTracking(
    title: String? = null,
    url: String? = null,
    path: String? = null,
    reduced: String? = null,
    customDimensions: Map<String, String>? = null,
    contentGroups: Map<String, String>? = null,
    val trackImpressions: List<String>? = null,
) : NativeDataTracking(title, url, path, reduced, customDimensions, contentGroups) {
    /**
     * Produces only the inner items, and the caller adds the brackets. For example, ["a","b"]
     * gives "a","b", each item passed through escapeEcmaScript. A null or empty list gives an empty string.
     */
    private fun List<String>?.toJson() =
        this
            ?.takeIf { it.isNotEmpty() }
            ?.joinToString(",") { trackImpression -> "\"${StringEscapeUtils.escapeEcmaScript(trackImpression)}\"" }
            .orEmpty()

    override val javascript: String get() =
        if (trackImpressions.isNullOrEmpty()) {
            super.javascript
        } else {
            // A stored, non-empty deep link path that contains this path selects the resolved deep
            // link script. Otherwise, or when no path is stored, trackPTrafico is called with the
            // escaped reduced value. Since contains("") is always true, a null or empty path
            // matches any stored path. For example, a stored "/news/a" matches the path "/news"
            // but not "/sport".
            val pageTrackingScript =
                deepLinkTracker.getDeepLinkPath()?.takeUnless { it.isNullOrEmpty() }?.let {
                    if (it.contains(path.orEmpty())) {
                        val deepLink = deepLinkTracker.resolveDeepLink(reduced.orEmpty())
                        // Clearing means only the first matching impression uses the deep link. It
                        // also means each read of javascript can change deepLinkTracker state and
                        // therefore later results.
                        deepLinkTracker.clearDeepLink()
                        deepLink
                    } else {
                        "trackPTrafico(\"${StringEscapeUtils.escapeEcmaScript(reduced.orEmpty())}\");"
                    }
                } ?: "trackPTrafico(\"${StringEscapeUtils.escapeEcmaScript(reduced.orEmpty())}\");"

            var javascript = "var data = {"
            javascript += "\"title\": \"${StringEscapeUtils.escapeEcmaScript(title ?: "")}\","
            javascript += "\"url\": \"${StringEscapeUtils.escapeEcmaScript(url ?: "")}\","
            javascript += "\"path\": \"${StringEscapeUtils.escapeEcmaScript(path ?: "")}\","
            javascript += "\"reduced\": \"${StringEscapeUtils.escapeEcmaScript(reduced ?: "")}\","
            javascript += "\"customDimensions\": ${toJson(customDimensions)},"
            javascript += "\"contentGroups\": ${toJson(contentGroups)},"
            javascript += "\"trackImpressions\": [${trackImpressions.toJson()}]"
            javascript += "};"
            javascript += pageTrackingScript
            javascript += "mobile_appusers_trackAnalyticsNativeData(data);"
            javascript
        }
}
