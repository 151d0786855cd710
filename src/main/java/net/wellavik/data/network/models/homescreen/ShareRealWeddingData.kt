/*
 * Payload of the home-screen share-real-wedding card: texts, background, one button and tracking,
 * all of them optional.
 */
package net.wellavik.data.network.models.homescreen

data class ShareRealWeddingData(
    val response: ShareRealWeddingResponse?
)

data class ShareRealWeddingResponse(
    val title: String?,
    val description: String?,
    val background: ImageData?,
    val button: LinkData?,
    val trackingParams: TrackingParamsData?
)
