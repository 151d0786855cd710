package net.wellavik.domain.homescreen.keepsearchingvendors

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent

/**
 * The keep-searching card: vendors of the first category and the category tabs, with the event
 * tracked when the card is shown. An empty title hides the card's upper-left button.
 */
data class KeepSearchingCard(
    val title: String,
    val headerText: String?,
    val items: List<KeepSearchingVendorItem>,
    val categories: List<KeepSearchingCategory>,
    val analyticsEvent: GoogleAnalyticsEvent?,
)
