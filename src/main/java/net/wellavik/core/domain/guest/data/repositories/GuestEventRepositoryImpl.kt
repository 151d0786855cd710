/*
 * Implements the event calls by forwarding each one to RemoteGuestDataSource. Reads pass through
 * mapTo or mapEachTo with the caller's type, and writes return the remote Result unchanged.
 */
package net.wellavik.core.domain.guest.data.repositories

import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.data.datasources.remoteguest.RemoteGuestDataSource
import net.wellavik.core.domain.guest.domain.repositories.GuestEventRepository
import net.wellavik.libraries.base.extensions.mapEachTo
import net.wellavik.libraries.base.extensions.mapTo

class GuestEventRepositoryImpl(private val remote: RemoteGuestDataSource) : GuestEventRepository {

    override fun <T : Any> getEvent(eventId: Int, type: KClass<T>) = remote.getEventDetail(eventId).mapTo(type)

    /**
     * A null eventId fetches the blank new-event form; any id fetches that event's edit form.
     */
    override fun <T : Any> getEventForm(eventId: Int?, type: KClass<T>) =
        if (eventId == null) remote.getEventForm().mapTo(type) else remote.getEventEditForm(eventId).mapTo(type)

    override fun createEvent(title: String, trackMeals: Boolean, seatingChart: Boolean) = remote.createEvent(title, trackMeals, seatingChart)

    override fun updateEvent(eventId: Int, title: String, trackMeals: Boolean, seatingChart: Boolean) =
        remote.updateEvent(eventId, title, trackMeals, seatingChart)

    override fun deleteEvent(eventId: Int) = remote.deleteEvent(eventId)

    override fun <T : Any> getEventAnalytics(eventId: Int, type: KClass<T>) = remote.getEventAnalytics(eventId).mapTo(type)

    /**
     * Passes guestIds and eventId to the remote assignment call in the same order.
     */
    override fun addGuestsToEvent(guestIds: List<Int>, eventId: Int) = remote.assignGuestsToEvent(guestIds, eventId)

    override fun removeGuestsFromEvent(guestIds: List<Int>, eventId: Int) = remote.removeGuestsFromEvent(guestIds, eventId)

    override fun <T : Any> getGuestsNotAdded(eventId: Int, type: KClass<T>) = remote.getGuestsNotAdded(eventId).mapTo(type)

    /**
     * The status is handed on as a raw Int for all the listed guests.
     */
    override fun updateGuestsStatus(guestIds: List<Int>, eventId: Int, status: Int) = remote.updateGuestsStatus(guestIds, eventId, status)

    /**
     * mapEachTo yields one caller-typed item per menu entry.
     */
    override fun <T : Any> getMenus(eventId: Int, type: KClass<T>) = remote.getMenuItems(eventId).mapEachTo(type)

    /**
     * A null menuId creates the menu. The remote update takes menuId before eventId.
     */
    override fun <T : Any> saveMenu(eventId: Int, menuId: Int?, title: String, type: KClass<T>) =
        (if (menuId == null) remote.createMenuItem(eventId, title) else remote.updateMenuItem(menuId, eventId, title)).mapTo(type)

    /**
     * The remote call takes menuId first, the reverse of this method's order.
     */
    override fun deleteMenu(eventId: Int, menuId: Int) = remote.deleteMenuItem(menuId, eventId)

    override fun moveGuestsToMenu(guestIds: List<Int>, menuId: Int, eventId: Int) = remote.assignGuestsToMenu(guestIds, menuId, eventId)
}
