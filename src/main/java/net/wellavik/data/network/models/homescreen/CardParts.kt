package net.wellavik.data.network.models.homescreen

/**
 * A card's background image in its two resolutions.
 */
data class ImageData(
    val original: String?,
    val retina: String?
)

/**
 * A card's link or button: its text, target and click tracking.
 */
data class LinkData(
    val title: String?,
    val url: String?,
    val trackingParams: TrackingParamsData?
)
