/*
 * Converts a ShareRealWeddingData network payload into a ShareRealWeddingEntity. Every field is
 * read through the nullable response, so a missing response or sub-object gives empty strings
 * rather than an exception.
 */
package net.wellavik.domain.homescreen.sharewedding

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.data.network.models.homescreen.ShareRealWeddingData
import net.wellavik.libraries.base.extensions.fromJson

fun ShareRealWeddingData.toEntity(): ShareRealWeddingEntity {
    val card = this
    val title = card.response?.title ?: ""
    val description = card.response?.description ?: ""
    val backgroundOriginal = card.response?.background?.original ?: ""
    val backgroundRetina = card.response?.background?.retina ?: ""
    val buttonText = card.response?.button?.title ?: ""
    val buttonUrl = card.response?.button?.url ?: ""
    // The show event is parsed from trackingParams.show into a GoogleAnalyticsEvent. If response,
    // trackingParams or show is null, fromJson is never called and the tracking stays null.
    val cardShowTracking = card.response?.trackingParams?.show?.let {
        fromJson(
            it,
            GoogleAnalyticsEvent::class
        )
    }
    return ShareRealWeddingEntity(
        title,
        description,
        backgroundOriginal,
        backgroundRetina,
        buttonText,
        buttonUrl,
        cardShowTracking
    )
}
