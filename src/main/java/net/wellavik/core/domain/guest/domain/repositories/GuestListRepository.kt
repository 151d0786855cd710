/*
 * Declares the operations on an event's guest lists, each as an Rx Single of Result with
 * CustomError.
 */
package net.wellavik.core.domain.guest.domain.repositories

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

/**
 * The lists of an event's guests. A null listId in a save creates.
 */
interface GuestListRepository {
    /**
     * Emits one item of the caller's type per list.
     */
    fun <T : Any> getLists(eventId: Int, type: KClass<T>): Single<Result<List<T>, CustomError>>

    fun <T : Any> saveList(eventId: Int, listId: Int?, title: String, type: KClass<T>): Single<Result<T, CustomError>>

    fun deleteList(eventId: Int, listId: Int): Single<Result<Boolean, CustomError>>

    /**
     * Puts the listed guests into listId within eventId.
     */
    fun moveGuestsToList(guestIds: List<Int>, listId: Int, eventId: Int): Single<Result<Boolean, CustomError>>
}
