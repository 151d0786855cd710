package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.event

import com.google.gson.JsonElement

/**
 * The sections stay raw JSON; the caller's type reads them.
 */
class RemoteEventAnalyticsEntity(
    val title: String? = null,

    val iconUrl: String? = null,

    val attendanceInfo: JsonElement? = null,

    val guestStatsInfo: JsonElement? = null,

    val menuInfo: JsonElement? = null,

    val groupsInfo: JsonElement? = null,

    val trackingInfo: JsonElement? = null
)
