package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.event

import com.google.gson.JsonElement

/**
 * An event's settings as the event form shows them.
 */
class RemoteEventFormEntity(
    val id: Int? = null,

    val title: String? = null,

    val trackMeals: Boolean? = null,

    val seatingChart: Boolean? = null,

    val trackingInfo: JsonElement? = null
)
