/*
 * Builds the JavaScript for a native click event. With no trackingClicks it falls back to the
 * parent NativeDataTracking script. Otherwise it writes a data object literal with the escaped
 * page fields, the two maps through toJson, and the escaped click value, then passes that object
 * to mobile_appusers_trackAnalyticsNativeData.
 */
package net.wellavik.core.core_domain_tracking.domain.entities.events

import org.apache.commons.lang3.StringEscapeUtils

class ClickNativeDataTracking(
    title: String? = null,
    url: String? = null,
    path: String? = null,
    reduced: String? = null,
    customDimensions: Map<String, String>? = null,
    contentGroups: Map<String, String>? = null,
    val trackingClicks: String? = null,
) : NativeDataTracking(title, url, path, reduced, customDimensions, contentGroups) {
    override val javascript: String get() =
        if (trackingClicks.isNullOrEmpty()) {
            super.javascript
        } else {
            var javascript = "var data = {"
            // Each text value passes through escapeEcmaScript before being quoted, and a null value becomes an
            // empty string.
            javascript += "\"title\": \"${StringEscapeUtils.escapeEcmaScript(title ?: "")}\","
            javascript += "\"url\": \"${StringEscapeUtils.escapeEcmaScript(url ?: "")}\","
            javascript += "\"path\": \"${StringEscapeUtils.escapeEcmaScript(path ?: "")}\","
            javascript += "\"reduced\": \"${StringEscapeUtils.escapeEcmaScript(reduced ?: "")}\","
            javascript += "\"customDimensions\": ${toJson(customDimensions)},"
            javascript += "\"contentGroups\": ${toJson(contentGroups)},"
            // trackingClicks is smart-cast to non-null here because the empty check above already
            // ruled out null. It is escaped and quoted the same way as the text fields.
            javascript += "\"trackClicks\": ${"\"${StringEscapeUtils.escapeEcmaScript(trackingClicks)}\""},"
            javascript += "};"
            javascript += "mobile_appusers_trackAnalyticsNativeData(data);"
            javascript
        }
}
