/*
 * Pairs one table with the guests seated at it; either part is null when the answer omits it.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.table

import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestinfo.RemoteGuestEntity

class RemoteTableResponseEntity(
    val table: RemoteTableEntity? = null,

    val guests: List<RemoteGuestEntity>? = null
)
