/*
 * The review-app card after mapping: its texts and image, two buttons that each have a label and a
 * url, and the event tracked when the card is shown.
 */
package net.wellavik.domain.homescreen.reviewapp

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent

data class ReviewAppCardModel(
    val title: String?,
    val cardTitle: String?,
    val description: String?,
    val imageUrl: String?,
    val primaryText: String?,
    val primaryUrl: String?,
    val secondaryText: String?,
    val secondaryUrl: String?,
    val googleAnalyticsEvent: GoogleAnalyticsEvent?
)
