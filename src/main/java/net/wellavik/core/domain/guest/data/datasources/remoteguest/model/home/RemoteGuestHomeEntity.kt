/*
 * The guest home answer: guests, groups and events, plus a banner and tracking data kept as raw
 * JSON. getGroups in DefaultGuestRepository reads only groupList from it and treats a null list as
 * empty.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.home

import com.google.gson.JsonElement
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.event.RemoteEventFormEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.group.RemoteGroupEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestinfo.RemoteGuestEntity

class RemoteGuestHomeEntity(
    val guestList: List<RemoteGuestEntity>? = null,

    val groupList: List<RemoteGroupEntity>? = null,

    val eventList: List<RemoteEventFormEntity>? = null,

    val banner: JsonElement? = null,

    val showOnboarding: Boolean? = null,

    val trackingInfo: JsonElement? = null
)
