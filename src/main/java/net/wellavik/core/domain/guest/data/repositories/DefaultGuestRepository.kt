/*
 * Serves the guest, group, pending-guest and guest-layer calls by forwarding each one to
 * RemoteGuestDataSource. Answers pass through mapTo or mapEachTo with the caller's KClass, so
 * callers pick their own result type. Objects sent to the server are first converted by
 * JsonConverter into RemoteGuestInfoInput. In a save, a null id picks the create call and any
 * other id picks the update call.
 */
package net.wellavik.core.domain.guest.data.repositories

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.domain.guest.data.datasources.remoteguest.RemoteGuestDataSource
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapEachTo
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestlayer.RemoteGuestLayerInfoInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteGuestInfoInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteImportGuestInput
import net.wellavik.core.domain.guest.domain.repositories.GuestRepository
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NotFound
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.extensions.mapValue
import net.wellavik.libraries.base.interfaces.JsonConverter

class DefaultGuestRepository(private val remote: RemoteGuestDataSource) : GuestRepository, JsonConverter {

    override fun <T : Any> getGuestHome(type: KClass<T>) = remote.getGuestHome().mapTo(type)

    /**
     * Reuses the home request and keeps only groupList. A null list becomes empty, so a home
     * without groups yields an empty list, not an error.
     */
    override fun <T : Any> getGroups(type: KClass<T>) =
        remote.getGuestHome().map { result -> result.mapValue { it.groupList.orEmpty() } }.mapEachTo(type)

    override fun <T : Any> getGuestForm(guestId: Int?, type: KClass<T>) = remote.getNewGuestForm(guestId).mapTo(type)

    override fun <T : Any> saveGuest(guestId: Int?, guest: Any, type: KClass<T>): Single<Result<T, CustomError>> {
        val input = guest.convert(RemoteGuestInfoInput::class)
        // The body is converted once, before the branch, so both calls get the same input. For
        // example, guestId 12 sends updateGuest(12, input) and null sends createGuest(input).
        return (if (guestId == null) remote.createGuest(input) else remote.updateGuest(guestId, input)).mapTo(type)
    }

    override fun deleteGuests(guestIds: List<Int>) = remote.deleteGuests(guestIds)

    override fun moveGuestsToGroup(guestIds: List<Int>, groupId: Int) = remote.assignGuestsToGroup(guestIds, groupId)

    override fun <T : Any> saveGroup(groupId: Int?, name: String, type: KClass<T>) =
        (if (groupId == null) remote.createGroup(name) else remote.updateGroup(groupId, name)).mapTo(type)

    override fun deleteGroup(groupId: Int) = remote.deleteGroup(groupId)

    override fun <T : Any> getPendingGuests(type: KClass<T>) = remote.getPendingGuests().mapTo(type)

    override fun confirmGuests(guestIds: List<Int>) = remote.confirmGuests(guestIds)

    override fun ignoreGuests(guestIds: List<Int>) = remote.ignoreGuests(guestIds)

    override fun <T : Any> searchGuests(term: String, type: KClass<T>) = remote.searchGuests(term).mapEachTo(type)

    /**
     * No endpoint links guests: the guest is read and saved back with the ids among its related
     * guests.
     */
    override fun linkRelatedGuests(ids: List<Int>, guestId: Int): Single<Result<Boolean, CustomError>> =
        remote.getNewGuestForm(guestId).flatMap { form ->
            val guest = (form as? Success)?.value?.guest
            // Failure is checked first because guest is also null after a failed read. In the
            // other order, a network error would surface as NotFound.
            when {
                form is Failure -> Single.just(form)
                // A successful read with no guest leaves nothing to update, so it is reported as
                // NotFound.
                guest == null -> Single.just(Failure(NotFound()))
                else -> {
                    val input = guest.convert(RemoteGuestInfoInput::class)
                    // Existing ids come first and distinct drops repeats, so related [3, 5] plus
                    // ids [5, 7] sends [3, 5, 7]. The update's value is then replaced by true.
                    remote.updateGuest(guestId, input.copy(relatedGuestIds = (input.relatedGuestIds.orEmpty() + ids).distinct()))
                        .map { result -> result.mapValue { true } }
                }
            }
        }

    /**
     * Unlinking, unlike linking, has its own remote call.
     */
    override fun unlinkRelatedGuests(ids: List<Int>, guestId: Int) = remote.unlinkGuests(ids, guestId)

    /**
     * Every guest is converted, then all are sent as one body in a single request.
     */
    override fun importGuests(guests: List<Any>) =
        remote.importGuests(RemoteImportGuestInput(guests.map { it.convert(RemoteGuestInfoInput::class) }))

    override fun <T : Any> getGuestLayerInfo(type: KClass<T>) = remote.getGuestLayerInfo().mapTo(type)

    override fun saveGuestLayerInfo(guestCount: Int) = remote.updateGuestLayer(RemoteGuestLayerInfoInput(guestCount))

    override fun postponeGuestLayer() = remote.dismissGuestLayer()
}
