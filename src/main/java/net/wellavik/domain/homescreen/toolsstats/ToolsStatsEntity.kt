/*
 * Domain model for the tools-stats home card: its items and an optional show-tracking event.
 */
package net.wellavik.domain.homescreen.toolsstats

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent

data class ToolsStatsEntity(
    val items: List<ToolsStatsItemEntity>,
    val cardShowTracking: GoogleAnalyticsEvent?,
)
