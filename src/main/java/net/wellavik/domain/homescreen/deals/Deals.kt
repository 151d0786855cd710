package net.wellavik.domain.homescreen.deals

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent

/**
 * The deals card: the deals on offer and the event tracked when the card is shown.
 */
data class Deals(
    val googleAnalyticsEvent: GoogleAnalyticsEvent?,
    val deals: List<Deal>,
)
