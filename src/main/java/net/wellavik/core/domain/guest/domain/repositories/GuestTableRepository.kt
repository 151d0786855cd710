/*
 * Declares an event's table operations, each as an Rx Single of Result with CustomError, with
 * generic reads using the caller's KClass.
 */
package net.wellavik.core.domain.guest.domain.repositories

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface GuestTableRepository {
    /**
     * tableId is nullable here, and the implementation forwards it unchanged.
     */
    fun <T : Any> getTable(eventId: Int, tableId: Int?, type: KClass<T>): Single<Result<T, CustomError>>

    /**
     * Emits one caller-typed item per table of the event.
     */
    fun <T : Any> getTables(eventId: Int, type: KClass<T>): Single<Result<List<T>, CustomError>>

    /**
     * Creates the table when tableId is null; decorationType may be null.
     */
    fun <T : Any> saveTable(
        eventId: Int,
        tableId: Int?,
        tableType: String,
        name: String,
        size: Int,
        decorationType: Int?,
        type: KClass<T>
    ): Single<Result<T, CustomError>>

    fun deleteTable(eventId: Int, tableId: Int): Single<Result<Boolean, CustomError>>

    /**
     * Seats the listed guests at tableId within eventId.
     */
    fun moveGuestsToTable(guestIds: List<Int>, tableId: Int, eventId: Int): Single<Result<Boolean, CustomError>>
}
