package net.wellavik.core.core_domain_tracking.domain.entities.events

/**
 * An event that the web layer tracks by running [javascript] in the page.
 */
interface TrackingEvent {
    val javascript: String
}
