/*
 * A request form's url, optional message and raw JSON tracking data.
 */
package net.wellavik.core.domain.guest.domain.entities

import com.google.gson.JsonElement

data class RequestFormEntity(
    val url: String,
    val message: String?,
    val trackingInfo: JsonElement?
)
