package net.wellavik.domain.homescreen.keepsearchingvendors

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent

/**
 * The vendors of one category, with the event tracked when they are shown.
 */
data class KeepSearchingVendors(
    val analyticsEvent: GoogleAnalyticsEvent?,
    val vendors: List<KeepSearchingVendorItem>,
)
