/*
 * Holds a share-real-wedding card after mapping: text and image fields fall back to empty strings,
 * and only the show-tracking event may be null.
 */
package net.wellavik.domain.homescreen.sharewedding

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent

data class ShareRealWeddingEntity(
    val title: String,
    val description: String,
    val backgroundOriginal: String,
    val backgroundRetina: String,
    val buttonText: String,
    val buttonUrl: String,
    val cardShowTracking: GoogleAnalyticsEvent?
)
