/*
 * Forwards the guest list calls to RemoteGuestDataSource, mapping reads to the caller's type and
 * passing write results through.
 */
package net.wellavik.core.domain.guest.data.repositories

import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.data.datasources.remoteguest.RemoteGuestDataSource
import net.wellavik.core.domain.guest.domain.repositories.GuestListRepository
import net.wellavik.libraries.base.extensions.mapEachTo
import net.wellavik.libraries.base.extensions.mapTo

class GuestListRepositoryImpl(private val remote: RemoteGuestDataSource) : GuestListRepository {

    override fun <T : Any> getLists(eventId: Int, type: KClass<T>) = remote.getEventLists(eventId).mapEachTo(type)

    /**
     * A null listId creates the list under eventId; any other id updates it.
     */
    override fun <T : Any> saveList(eventId: Int, listId: Int?, title: String, type: KClass<T>) =
        (if (listId == null) remote.createGuestList(eventId, title) else remote.updateGuestList(listId, eventId, title)).mapTo(type)

    /**
     * deleteGuestList receives listId first.
     */
    override fun deleteList(eventId: Int, listId: Int) = remote.deleteGuestList(listId, eventId)

    /**
     * The remote call takes listId before guestIds, unlike this method.
     */
    override fun moveGuestsToList(guestIds: List<Int>, listId: Int, eventId: Int) = remote.addGuestsToList(listId, guestIds, eventId)
}
