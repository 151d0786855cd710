/*
 * Forwards the table calls to RemoteGuestDataSource, mapping reads to the caller's type and
 * passing write results through unchanged.
 */
package net.wellavik.core.domain.guest.data.repositories

import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.data.datasources.remoteguest.RemoteGuestDataSource
import net.wellavik.core.domain.guest.domain.repositories.GuestTableRepository
import net.wellavik.libraries.base.extensions.mapEachTo
import net.wellavik.libraries.base.extensions.mapTo

class GuestTableRepositoryImpl(private val remote: RemoteGuestDataSource) : GuestTableRepository {

    /**
     * tableId may be null and is handed to the remote call as it is, ahead of eventId.
     */
    override fun <T : Any> getTable(eventId: Int, tableId: Int?, type: KClass<T>) = remote.getTable(tableId, eventId).mapTo(type)

    override fun <T : Any> getTables(eventId: Int, type: KClass<T>) = remote.getTables(eventId).mapEachTo(type)

    /**
     * A null tableId creates the table. decorationType goes on unchanged to either call, even when
     * null.
     */
    override fun <T : Any> saveTable(
        eventId: Int,
        tableId: Int?,
        tableType: String,
        name: String,
        size: Int,
        decorationType: Int?,
        type: KClass<T>
    ) = (
        if (tableId == null) remote.createTable(eventId, tableType, name, size, decorationType)
        else remote.updateTable(tableId, eventId, tableType, name, size, decorationType)
    ).mapTo(type)

    override fun deleteTable(eventId: Int, tableId: Int) = remote.deleteTable(eventId, tableId)

    /**
     * The remote call takes tableId first, then guestIds and eventId.
     */
    override fun moveGuestsToTable(guestIds: List<Int>, tableId: Int, eventId: Int) = remote.moveGuestsToTable(tableId, guestIds, eventId)
}
