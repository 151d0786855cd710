/*
 * Turns tools-stats network data into a ToolsStatsEntity. toEntity unwraps the optional response,
 * responseToEntity maps the item list and parses the show-tracking JSON, and itemToEntity turns
 * each item into an entity with empty-string defaults and a ToolsStatsType.
 */
package net.wellavik.domain.homescreen.toolsstats

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.data.network.models.homescreen.ToolsStatsData
import net.wellavik.data.network.models.homescreen.ToolsStatsItem
import net.wellavik.data.network.models.homescreen.ToolsStatsResponse
import net.wellavik.libraries.base.extensions.JsonConverter

/**
 * Maps network DTOs to domain entities.
 */
fun ToolsStatsData.toEntity(): ToolsStatsEntity {
    // A missing response gives an entity with no items and no tracking, never null.
    val responseObj = response ?: return ToolsStatsEntity(emptyList(), null)
    return responseToEntity(responseObj)
}

fun responseToEntity(response: ToolsStatsResponse): ToolsStatsEntity {
    // A null item list becomes an empty list.
    val items: List<ToolsStatsItemEntity> = response.items?.map { itemToEntity(it) } ?: ArrayList()
    val show = response.trackingParams?.show
    val cardShowTracking: GoogleAnalyticsEvent? = if (show != null) {
        // The show payload is parsed into an event only when it is present.
        JsonConverter.fromJson(show, GoogleAnalyticsEvent::class)
    } else {
        null
    }
    return ToolsStatsEntity(items, cardShowTracking)
}

fun itemToEntity(item: ToolsStatsItem): ToolsStatsItemEntity {
    // A null type is looked up as an empty string, which matches OTHER, and any exception from the
    // lookup also falls back to OTHER.
    val typeEnum: ToolsStatsType = try {
        ToolsStatsType.fromValue(item.type ?: "")
    } catch (e: Exception) {
        ToolsStatsType.OTHER
    }
    return ToolsStatsItemEntity(
        title = item.title ?: "",
        label = item.label ?: "",
        secondaryLabel = item.secondaryLabel ?: "",
        url = item.url ?: "",
        type = typeEnum,
    )
}
