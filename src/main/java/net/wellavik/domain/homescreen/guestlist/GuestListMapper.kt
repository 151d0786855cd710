/*
 * Builds GuestListEntity from the guest list response and finds guest counts by filter.
 */
package net.wellavik.domain.homescreen.guestlist

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.data.network.models.homescreen.GuestListItem
import net.wellavik.data.network.models.homescreen.GuestListResponse
import net.wellavik.domain.common.model.toEntity
import net.wellavik.libraries.base.extensions.JsonConverter

/**
 * link is read without a safe call because its type is non-null; a null items list becomes an
 * empty list.
 */
fun GuestListResponse.toEntity() = GuestListEntity(
    title = title.orEmpty(),
    description = description.orEmpty(),
    items = items?.map { it.toItem() } ?: arrayListOf(),
    originalImageUrl = background?.original.orEmpty(),
    retinaImageUrl = background?.retina.orEmpty(),
    linkTitle = link.title.orEmpty(),
    linkUrl = link.url.orEmpty(),
    linkClickTracking = link.trackingParams?.toEntity(),
    cardShowTracking = trackingParams?.show?.let { JsonConverter.fromJson(it, GoogleAnalyticsEvent::class) }
)

/**
 * A missing num becomes a quantity of 0.
 */
fun GuestListItem.toItem() = GuestCount(
    title = title.orEmpty(),
    quantity = num ?: 0,
    type = type.orEmpty()
)

/**
 * Returns the first item whose type equals the filter's value, so SEATED matches "seated"; returns
 * null when no item matches.
 */
fun GuestListEntity.findItemByType(type: GuestListFilter): GuestCount? = items.firstOrNull { item ->
    item.type == type.value
}
