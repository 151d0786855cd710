package net.wellavik.domain.homescreen.reviewapp

import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.data.network.models.homescreen.ReviewAppData
import net.wellavik.libraries.base.extensions.fromJson

/**
 * The show event is parsed from trackingParams.show; it is null when any part is absent.
 */
fun ReviewAppData.toEntity(): ReviewAppCardModel = ReviewAppCardModel(
    title = response?.title,
    cardTitle = response?.cardTitle,
    description = response?.description,
    imageUrl = response?.image,
    primaryText = response?.primaryButton?.title,
    primaryUrl = response?.primaryButton?.url,
    secondaryText = response?.secondaryButton?.title,
    secondaryUrl = response?.secondaryButton?.url,
    googleAnalyticsEvent = response?.trackingParams?.show?.let { fromJson(it, GoogleAnalyticsEvent::class) }
)
