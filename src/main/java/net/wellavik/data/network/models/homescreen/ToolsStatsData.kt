/*
 * Payload of the home-screen tools stats card: typed items, each with a label, a secondary label
 * and a url, plus tracking.
 */
package net.wellavik.data.network.models.homescreen

data class ToolsStatsData(
    val response: ToolsStatsResponse?
)

data class ToolsStatsResponse(
    val items: List<ToolsStatsItem>?,
    val trackingParams: TrackingParamsData?
)

data class ToolsStatsItem(
    val type: String?,
    val title: String?,
    val label: String?,
    val secondaryLabel: String?,
    val url: String?
)
