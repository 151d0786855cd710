package net.wellavik.domain.homescreen.contest

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent

/**
 * The reward card's contest, with the event tracked when the card is shown.
 */
data class ContestResult(val googleAnalyticsEvent: GoogleAnalyticsEvent?)
