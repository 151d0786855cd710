/*
 * One event as the remote side returns it in detail: its settings and its guests, lists and menus,
 * with tracking data left as raw JSON. Every field is nullable and defaults to null, so a missing
 * key leaves null.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.event

import com.google.gson.JsonElement
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.RemoteMenuItemEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestinfo.RemoteGuestEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.list.RemoteListEntity

class RemoteEventDetailEntity(
    val id: Int? = null,

    val title: String? = null,

    val trackMeals: Boolean? = null,

    val seatingChart: Boolean? = null,

    val guests: List<RemoteGuestEntity>? = null,

    val lists: List<RemoteListEntity>? = null,

    val menus: List<RemoteMenuItemEntity>? = null,

    val trackingInfo: JsonElement? = null
)
