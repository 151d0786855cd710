package net.wellavik.domain.homescreen.registry

import com.google.gson.annotations.SerializedName
import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent

/**
 * The registry card: texts, images in two densities, and the event tracked when it is shown.
 */
data class RegistryCardModel(
    val title: String?,
    val cardTitle: String?,
    val imageUrl: String?,
    val retinaImageUrl: String?,
    val buttonLabel: String?,
    @SerializedName("analyticsEvent") private val event: GoogleAnalyticsEvent?,
) {
    fun analyticsEvent(): GoogleAnalyticsEvent? = event
}
