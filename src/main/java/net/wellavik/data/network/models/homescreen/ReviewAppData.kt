/*
 * Payload of the home-screen review-the-app card: its texts, an image, and two LinkData buttons
 * with their tracking.
 */
package net.wellavik.data.network.models.homescreen

data class ReviewAppData(
    val response: ReviewAppResponse?
)

data class ReviewAppResponse(
    val title: String?,
    val cardTitle: String?,
    val description: String?,
    val image: String?,
    val primaryButton: LinkData?,
    val secondaryButton: LinkData?,
    val trackingParams: TrackingParamsData?
)
