package net.wellavik.data.network.models.homescreen

import com.google.gson.JsonElement

data class ShopData(
    val response: ShopResponse?
)

/**
 * trackingParams is the show event itself, not an object holding one.
 */
data class ShopResponse(
    val title: String?,
    val description: String?,
    val background: ImageData?,
    val button: LinkData?,
    val trackingParams: JsonElement?
)
