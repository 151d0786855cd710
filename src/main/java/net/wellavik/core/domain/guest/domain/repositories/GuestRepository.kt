package net.wellavik.core.domain.guest.domain.repositories

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

/**
 * Guests, groups, pending RSVP answers and the guest layer. The KClass arguments name the
 * caller's type, read from the answer's JSON.
 */
interface GuestRepository {
    fun <T : Any> getGuestHome(type: KClass<T>): Single<Result<T, CustomError>>

    fun <T : Any> getGroups(type: KClass<T>): Single<Result<List<T>, CustomError>>

    fun <T : Any> getGuestForm(guestId: Int?, type: KClass<T>): Single<Result<T, CustomError>>

    /**
     * Creates the guest when guestId is null; guest has the fields of RemoteGuestInfoInput.
     */
    fun <T : Any> saveGuest(guestId: Int?, guest: Any, type: KClass<T>): Single<Result<T, CustomError>>

    fun deleteGuests(guestIds: List<Int>): Single<Result<Boolean, CustomError>>

    fun moveGuestsToGroup(guestIds: List<Int>, groupId: Int): Single<Result<Boolean, CustomError>>

    /**
     * Creates the group when groupId is null.
     */
    fun <T : Any> saveGroup(groupId: Int?, name: String, type: KClass<T>): Single<Result<T, CustomError>>

    fun deleteGroup(groupId: Int): Single<Result<Boolean, CustomError>>

    fun <T : Any> getPendingGuests(type: KClass<T>): Single<Result<T, CustomError>>

    fun confirmGuests(guestIds: List<Int>): Single<Result<Boolean, CustomError>>

    fun ignoreGuests(guestIds: List<Int>): Single<Result<Boolean, CustomError>>

    fun <T : Any> searchGuests(term: String, type: KClass<T>): Single<Result<List<T>, CustomError>>

    fun linkRelatedGuests(ids: List<Int>, guestId: Int): Single<Result<Boolean, CustomError>>

    fun unlinkRelatedGuests(ids: List<Int>, guestId: Int): Single<Result<Boolean, CustomError>>

    /**
     * Each guest has the fields of RemoteGuestInfoInput.
     */
    fun importGuests(guests: List<Any>): Single<Result<Boolean, CustomError>>

    fun <T : Any> getGuestLayerInfo(type: KClass<T>): Single<Result<T, CustomError>>

    fun saveGuestLayerInfo(guestCount: Int): Single<Result<Boolean, CustomError>>

    fun postponeGuestLayer(): Single<Result<Boolean, CustomError>>
}
