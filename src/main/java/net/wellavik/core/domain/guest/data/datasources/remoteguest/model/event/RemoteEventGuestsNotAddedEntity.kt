/*
 * The guests not yet in an event; the list stays null if absent.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest.model.event

import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestinfo.RemoteGuestEntity

class RemoteEventGuestsNotAddedEntity(
    val guests: List<RemoteGuestEntity>? = null
)
