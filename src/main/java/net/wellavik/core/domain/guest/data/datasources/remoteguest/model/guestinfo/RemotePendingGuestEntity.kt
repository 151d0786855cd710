package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestinfo

import com.google.gson.JsonElement

/**
 * Guests who answered the RSVP link and wait to be confirmed or ignored.
 */
class RemotePendingGuestEntity(
    val guests: List<RemoteGuestEntity>? = null,

    val trackingInfo: JsonElement? = null
)
