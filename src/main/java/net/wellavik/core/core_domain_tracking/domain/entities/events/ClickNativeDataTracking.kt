package net.wellavik.core.core_domain_tracking.domain.entities.events

import org.apache.commons.lang3.b

class ClickNativeDataTracking(
    title: String? = null,
    url: String? = null,
    path: String? = null,
    reduced: String? = null,
    customDimensions: Map<String, String>? = null,
    contentGroups: Map<String, String>? = null,
    val trackingClicks: String? = null,
) : NativeDataTracking(title, url, path, reduced, customDimensions, contentGroups) {
    override fun getJavascript(): String =
        if (trackingClicks.isNullOrEmpty()) {
            super.getJavascript()
        } else {
            var javascript = "var data = {"
            // Each text value passes through b.a before being quoted, and a null value becomes an
            // empty string.
            javascript += "\"title\": \"${b.a(title ?: "")}\","
            javascript += "\"url\": \"${b.a(url ?: "")}\","
            javascript += "\"path\": \"${b.a(path ?: "")}\","
            javascript += "\"reduced\": \"${b.a(reduced ?: "")}\","
            javascript += "\"customDimensions\": ${customDimensions.toJson()},"
            javascript += "\"contentGroups\": ${contentGroups.toJson()},"
            // trackClicks goes out as a quoted string, unlike the maps above. JavaScript object
            // literals accept the trailing comma left after it.
            javascript += "\"trackClicks\": ${"\"${b.a(trackingClicks)}\""},"
            javascript += "};"
            javascript += "mobile_appusers_trackAnalyticsNativeData(data);"
            javascript
        }
}
