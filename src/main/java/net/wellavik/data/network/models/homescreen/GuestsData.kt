/*
 * Payload of the home-screen guests card, wrapped in an optional response, where each item gives a
 * web url and an appLink.
 */
package net.wellavik.data.network.models.homescreen

data class GuestsData(
    val response: GuestsResponse?
)

data class GuestsResponse(
    val title: String?,
    val boldDescription: String?,
    val description: String?,
    val background: ImageData?,
    val link: LinkData?,
    val items: List<GuestsItemData>?,
    val trackingParams: TrackingParamsData?
)

data class GuestsItemData(
    val url: String?,
    val appLink: String?
)
