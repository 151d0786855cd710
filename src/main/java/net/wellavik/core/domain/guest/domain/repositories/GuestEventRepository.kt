/*
 * Declares the event operations, each as an Rx Single of Result with CustomError. Generic methods
 * take the caller's KClass for the answer type. Mutations answer with a Boolean, except
 * createEvent, which answers with an Int.
 */
package net.wellavik.core.domain.guest.domain.repositories

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

/**
 * Events with their menus, guests and analytics. A null id in a save creates.
 */
interface GuestEventRepository {
    /**
     * Reads one event in detail into the caller's type.
     */
    fun <T : Any> getEvent(eventId: Int, type: KClass<T>): Single<Result<T, CustomError>>

    /**
     * The form of a new event when eventId is null, else the event's settings.
     */
    fun <T : Any> getEventForm(eventId: Int?, type: KClass<T>): Single<Result<T, CustomError>>

    fun createEvent(title: String, trackMeals: Boolean, seatingChart: Boolean): Single<Result<Int, CustomError>>

    fun updateEvent(eventId: Int, title: String, trackMeals: Boolean, seatingChart: Boolean): Single<Result<Boolean, CustomError>>

    fun deleteEvent(eventId: Int): Single<Result<Boolean, CustomError>>

    /**
     * Reads the event's analytics into the caller's type.
     */
    fun <T : Any> getEventAnalytics(eventId: Int, type: KClass<T>): Single<Result<T, CustomError>>

    fun addGuestsToEvent(guestIds: List<Int>, eventId: Int): Single<Result<Boolean, CustomError>>

    fun removeGuestsFromEvent(guestIds: List<Int>, eventId: Int): Single<Result<Boolean, CustomError>>

    /**
     * Reads the guests who are not yet in the event.
     */
    fun <T : Any> getGuestsNotAdded(eventId: Int, type: KClass<T>): Single<Result<T, CustomError>>

    /**
     * Sets one status value on every listed guest within the event.
     */
    fun updateGuestsStatus(guestIds: List<Int>, eventId: Int, status: Int): Single<Result<Boolean, CustomError>>

    /**
     * Emits a list with one item of type T per menu.
     */
    fun <T : Any> getMenus(eventId: Int, type: KClass<T>): Single<Result<List<T>, CustomError>>

    fun <T : Any> saveMenu(eventId: Int, menuId: Int?, title: String, type: KClass<T>): Single<Result<T, CustomError>>

    fun deleteMenu(eventId: Int, menuId: Int): Single<Result<Boolean, CustomError>>

    fun moveGuestsToMenu(guestIds: List<Int>, menuId: Int, eventId: Int): Single<Result<Boolean, CustomError>>
}
