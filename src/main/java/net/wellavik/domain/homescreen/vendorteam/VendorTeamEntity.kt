/*
 * Domain model for the vendor team home card: heading, booked and total vendor counts, the
 * button's title and link, vendor items and optional show tracking.
 */
package net.wellavik.domain.homescreen.vendorteam

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent

data class VendorTeamEntity(
    val title: String?,
    val bookedVendorCount: Int,
    val totalVendorCount: Int,
    val ctlButtonTitle: String,
    val ctlButtonUrl: String,
    val items: List<Vendor2>,
    val cardShowTracking: GoogleAnalyticsEvent?,
)
