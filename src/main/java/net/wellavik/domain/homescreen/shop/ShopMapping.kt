/*
 * Converts ShopData into a ShopEntity in the same null-tolerant way, with an empty string for each
 * missing text field. Each tracking value is built only when its source is present.
 */
package net.wellavik.domain.homescreen.shop

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.data.network.models.homescreen.ShopData
import net.wellavik.domain.common.model.toEntity
import net.wellavik.libraries.base.extensions.fromJson

fun ShopData.toEntity(): ShopEntity {
    val card = this
    val title = card.response?.title ?: ""
    val description = card.response?.description ?: ""
    val backgroundOriginal = card.response?.background?.original ?: ""
    val backgroundRetina = card.response?.background?.retina ?: ""
    val buttonTitle = card.response?.button?.title ?: ""
    val buttonUrl = card.response?.button?.url ?: ""
    // The button's tracking goes through the common toEntity and yields a TrackingParamsEntity,
    // not a GoogleAnalyticsEvent.
    val buttonClickTracking = card.response?.button?.trackingParams?.toEntity()
    // Unlike the share-wedding card, this passes the whole trackingParams value to fromJson, not a
    // show field inside it.
    val cardShowTracking = card.response?.trackingParams?.let {
        fromJson(
            it,
            GoogleAnalyticsEvent::class
        )
    }
    return ShopEntity(
        title,
        description,
        backgroundOriginal,
        backgroundRetina,
        buttonTitle,
        buttonUrl,
        buttonClickTracking,
        cardShowTracking
    )
}
