/*
 * Converts the guests network response into GuestsAppEntity and its items, turning each null text
 * into an empty string.
 */
package net.wellavik.domain.homescreen.guest

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.data.network.models.homescreen.GuestsData
import net.wellavik.data.network.models.homescreen.GuestsItemData
import net.wellavik.domain.common.model.toEntity
import net.wellavik.libraries.base.extensions.JsonConverter

/**
 * A null response still yields an entity with empty texts, an empty item list and null tracking;
 * the show-tracking JSON is parsed only when present.
 */
fun GuestsData.toEntity() = GuestsAppEntity(
    title = response?.title.orEmpty(),
    boldDescription = response?.boldDescription.orEmpty(),
    description = response?.description.orEmpty(),
    originalImageUrl = response?.background?.original.orEmpty(),
    retinaImageUrl = response?.background?.retina.orEmpty(),
    linkTitle = response?.link?.title.orEmpty(),
    linkUrl = response?.link?.url.orEmpty(),
    linkClickTracking = response?.link?.trackingParams?.toEntity(),
    items = response?.items?.map { it.toItem() } ?: arrayListOf(),
    cardShowTracking = response?.trackingParams?.show?.let { JsonConverter.fromJson(it, GoogleAnalyticsEvent::class) }
)

/**
 * Each item's url and appLink map to photoUrl and uri.
 */
fun GuestsItemData.toItem() =
    GuestItem(
        photoUrl = url.orEmpty(),
        uri = appLink.orEmpty()
    )
