package net.wellavik.core.domain.guest.data.datasources.remoteguest.model

import com.google.gson.JsonElement

/**
 * The RSVP request form guests fill in through the shared link.
 */
class RemoteRequestFormEntity(
    val url: String? = null,

    val message: String? = null,

    val trackingInfo: JsonElement? = null
)
