/*
 * One tools-stats entry: a title, two labels, a url and its ToolsStatsType, none of them nullable.
 */
package net.wellavik.domain.homescreen.toolsstats

data class ToolsStatsItemEntity(
    val title: String,
    val label: String,
    val secondaryLabel: String,
    val url: String,
    val type: ToolsStatsType
)
