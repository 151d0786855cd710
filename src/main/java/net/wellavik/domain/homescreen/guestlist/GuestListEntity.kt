/*
 * Holds the guest list home-screen card: text, counts per guest type, background images, a link,
 * and optional click and show tracking.
 */
package net.wellavik.domain.homescreen.guestlist

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.domain.common.model.TrackingParamsEntity

data class GuestListEntity(
    val title: String,
    val description: String,
    val items: List<GuestCount>,
    val originalImageUrl: String,
    val retinaImageUrl: String,
    val linkTitle: String,
    val linkUrl: String,
    val linkClickTracking: TrackingParamsEntity?,
    val cardShowTracking: GoogleAnalyticsEvent?
)
