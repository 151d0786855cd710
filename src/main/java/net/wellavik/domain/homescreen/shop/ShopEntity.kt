/*
 * Holds a shop card after mapping: text and image fields default to empty strings, while the
 * button-click and card-show tracking values stay nullable.
 */
package net.wellavik.domain.homescreen.shop

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.domain.common.model.TrackingParamsEntity

data class ShopEntity(
    val title: String,
    val description: String,
    val backgroundOriginal: String,
    val backgroundRetina: String,
    val buttonTitle: String,
    val buttonUrl: String,
    val buttonClickTracking: TrackingParamsEntity?,
    val cardShowTracking: GoogleAnalyticsEvent?
)
