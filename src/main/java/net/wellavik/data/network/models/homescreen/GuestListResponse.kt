/*
 * Payload of the home-screen guest list card. The link is the only field declared non-nullable,
 * and every other field may be absent.
 */
package net.wellavik.data.network.models.homescreen

data class GuestListResponse(
    val title: String?,
    val description: String?,
    val items: List<GuestListItem>?,
    val background: ImageData?,
    val link: LinkData,
    val trackingParams: TrackingParamsData?
)

data class GuestListItem(
    val title: String?,
    val num: Int?,
    val type: String?
)
