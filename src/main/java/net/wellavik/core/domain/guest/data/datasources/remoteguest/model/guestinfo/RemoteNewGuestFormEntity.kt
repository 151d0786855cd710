package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestinfo

import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.event.RemoteEventFormEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.group.RemoteGroupEntity

/**
 * guest is there only when a guest is edited.
 */
class RemoteNewGuestFormEntity(
    val guest: RemoteGuestInfoEntity? = null,

    val groups: List<RemoteGroupEntity>? = null,

    val events: List<RemoteEventFormEntity>? = null
)
