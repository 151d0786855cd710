/*
 * Carries out the guest, event, table, menu and invitation requests of RemoteGuestDataSource over
 * two HTTP services: the guest layer calls use GuestLayerApi, and all others use GuestApi. Each
 * method hands a request lambda to NetworkManager.call through one of two wrappers: pojo unwraps a
 * PojoResponse body into its response value, while done ignores the body and reports true.
 * Booleans are sent as 1 or 0.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest

import com.google.gson.Gson
import io.reactivex.Single
import java.io.File
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestlayer.RemoteGuestLayerInfoInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteGuestInfoInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteImportGuestInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteInvitationInfoInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteInvitationMessageInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteInvitationTemplateInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteWebsiteInfoInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.table.RemoteTableResponseEntity
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NotFound
import net.wellavik.libraries.base.classes.PojoResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.call
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

/**
 * GuestApi (guestlist/...) goes to the tools API, GuestLayerApi (tools/...) to the core API root.
 * Lists of ids travel comma-separated in one form field.
 */
class RemoteGuestDataSourceImpl(
    private val httpClient: HttpClient,
    private val toolsApiUrl: String,
    private val coreApiUrl: String,
    private val networkManager: NetworkManager
) : RemoteGuestDataSource {

    /**
     * A getter, so every access calls createService again; no service instance is kept in a field.
     */
    private val api get() = httpClient.createService(GuestApi::class.java, toolsApiUrl)

    /**
     * Same as api but built on coreApiUrl; only the three guest layer methods use it.
     */
    private val layerApi get() = httpClient.createService(GuestLayerApi::class.java, coreApiUrl)

    /**
     * Unwraps PojoResponse.response as the success value. The !! means a successful call must
     * carry a body; otherwise the mapper throws NullPointerException.
     */
    private fun <T> pojo(request: () -> Single<Response<PojoResponse<T>>>): Single<Result<T, CustomError>> =
        networkManager.call(request) { it!!.response }

    /**
     * For endpoints without a body: any success maps to true, so a Result holding false never
     * comes from here.
     */
    private fun done(request: () -> Single<Response<Void>>): Single<Result<Boolean, CustomError>> =
        networkManager.call(request) { true }

    /**
     * For example, [3, 7, 12] becomes "3,7,12", and an empty list becomes an empty string.
     */
    private fun List<Int>.joined() = joinToString(",")

    /**
     * true becomes 1 and false becomes 0, the form the event endpoints take.
     */
    private fun Boolean.toInt() = if (this) 1 else 0

    override fun getEventLists(eventId: Int) = pojo { api.getEventLists(eventId) }

    override fun deleteGuests(guestIds: List<Int>) = done { api.deleteGuests(guestIds.joined()) }

    override fun getEventForm() = pojo { api.getEventForm() }

    override fun sendInvitationMessage(invitationMessageInput: RemoteInvitationMessageInput) =
        done { api.sendInvitationMessage(invitationMessageInput) }

    override fun createInvitationTemplate(invitationTemplate: RemoteInvitationTemplateInput) =
        pojo { api.createInvitationTemplate(invitationTemplate) }

    /**
     * trackMeals and seatingChart go out as 1 or 0; the created event comes back unwrapped from
     * its PojoResponse.
     */
    override fun createEvent(title: String, trackMeals: Boolean, seatingChart: Boolean) =
        pojo { api.createEvent(title, trackMeals.toInt(), seatingChart.toInt()) }

    override fun updateEvent(eventId: Int, title: String, trackMeals: Boolean, seatingChart: Boolean) =
        done { api.updateEvent(eventId, title, trackMeals.toInt(), seatingChart.toInt()) }

    /**
     * The API takes eventId first, then tableId, then the joined guest ids, unlike this method's
     * parameter order.
     */
    override fun moveGuestsToTable(tableId: Int, guestIds: List<Int>, eventId: Int) =
        done { api.moveGuestsToTable(eventId, tableId, guestIds.joined()) }

    /**
     * The parent guest id goes first, then the ids to unlink.
     */
    override fun unlinkGuests(guestsToUnlinkIds: List<Int>, parentGuestId: Int) =
        done { api.unlinkGuests(parentGuestId, guestsToUnlinkIds.joined()) }

    /**
     * Reordered to eventId, ids, status for the API call.
     */
    override fun updateGuestsStatus(guestIds: List<Int>, eventId: Int, status: Int) =
        done { api.updateGuestsStatus(eventId, guestIds.joined(), status) }

    override fun createGuestList(eventId: Int, title: String) = pojo { api.createGuestList(eventId, title) }

    override fun getEventEditForm(eventId: Int) = pojo { api.getEventEditForm(eventId) }

    override fun sendInvitations(invitationInfoInput: RemoteInvitationInfoInput) = done { api.sendInvitations(invitationInfoInput) }

    /**
     * groupId goes first in the API call.
     */
    override fun assignGuestsToGroup(guestIds: List<Int>, groupId: Int) = done { api.assignGuestsToGroup(groupId, guestIds.joined()) }

    /**
     * Passed to the API as eventId, menuId, then the ids.
     */
    override fun assignGuestsToMenu(guestIds: List<Int>, menuId: Int, eventId: Int) =
        done { api.assignGuestsToMenu(eventId, menuId, guestIds.joined()) }

    override fun assignGuestsToEvent(guestIds: List<Int>, eventId: Int) = done { api.assignGuestsToEvent(eventId, guestIds.joined()) }

    override fun removeGuestsFromEvent(guestIds: List<Int>, eventId: Int) =
        done { api.removeGuestsFromEvent(eventId, guestIds.joined()) }

    override fun updateGuest(guestId: Int, guestInfo: RemoteGuestInfoInput) = pojo { api.updateGuest(guestId, guestInfo) }

    /**
     * The API takes eventId before menuId, the reverse of this method's order.
     */
    override fun deleteMenuItem(menuId: Int, eventId: Int) = done { api.deleteMenuItem(eventId, menuId) }

    override fun getNewGuestForm(guestId: Int?) = pojo { api.getNewGuestForm(guestId) }

    override fun checkEmailConfirmation() = pojo { api.checkEmailConfirmation() }

    /**
     * Reordered to eventId, listId, title; the updated list comes back as the unwrapped response.
     */
    override fun updateGuestList(listId: Int, eventId: Int, title: String) = pojo { api.updateGuestList(eventId, listId, title) }

    override fun confirmGuests(guestIds: List<Int>) = done { api.confirmGuests(guestIds.joined()) }

    override fun createGuest(guest: RemoteGuestInfoInput) = pojo { api.createGuest(guest) }

    override fun ignoreGuests(guestIds: List<Int>) = done { api.ignoreGuests(guestIds.joined()) }

    /**
     * Goes to GuestLayerApi on coreApiUrl and ignores the response body.
     */
    override fun updateGuestLayer(layerInput: RemoteGuestLayerInfoInput) = done { layerApi.updateGuestLayer(layerInput) }

    /**
     * eventId goes before listId in the API call.
     */
    override fun deleteGuestList(listId: Int, eventId: Int) = done { api.deleteGuestList(eventId, listId) }

    override fun uploadCover(filePath: File) = pojo {
        api.uploadCover(MultipartBody.Part.createFormData("file", filePath.name, filePath.asRequestBody("image/*".toMediaType())))
    }

    override fun getInvitationInfo() = pojo { api.getInvitationInfo() }

    /**
     * decorationType may be null; the table values are passed to the API in this method's order.
     */
    override fun createTable(eventId: Int, type: String, name: String, size: Int, decorationType: Int?) =
        pojo { api.createTable(eventId, type, name, size, decorationType) }

    override fun getRequestForm() = pojo { api.getRequestForm() }

    override fun updateGroup(groupId: Int, name: String) = pojo { api.updateGroup(groupId, name) }

    /**
     * Reordered so that eventId goes before menuId.
     */
    override fun updateMenuItem(menuId: Int, eventId: Int, title: String) = pojo { api.updateMenuItem(eventId, menuId, title) }

    override fun createGroup(name: String) = pojo { api.createGroup(name) }

    /**
     * The API receives eventId before tableId; the other values keep their order.
     */
    override fun updateTable(tableId: Int, eventId: Int, type: String, name: String, size: Int, decorationType: Int?) =
        pojo { api.updateTable(eventId, tableId, type, name, size, decorationType) }

    override fun getPendingGuests() = pojo { api.getPendingGuests() }

    override fun createMenuItem(eventId: Int, title: String) = pojo { api.createMenuItem(eventId, title) }

    override fun getMenuItems(eventId: Int) = pojo { api.getMenuItems(eventId) }

    /**
     * Passed as eventId, listId, then the joined ids.
     */
    override fun addGuestsToList(listId: Int, guestIds: List<Int>, eventId: Int) =
        done { api.addGuestsToList(eventId, listId, guestIds.joined()) }

    /**
     * Forwards to api.updateGuestEmail; only success or failure is reported.
     */
    override fun addGuestEmail(id: Int, email: String) = done { api.updateGuestEmail(id, email) }

    override fun getGuestsNotAdded(eventId: Int) = pojo { api.getGuestsNotAdded(eventId) }

    override fun getEventDetail(eventId: Int) = pojo { api.getEventDetail(eventId) }

    /**
     * Backed by api.getEventTables.
     */
    override fun getTables(eventId: Int) = pojo { api.getEventTables(eventId) }

    override fun deleteGroup(groupId: Int) = done { api.deleteGroup(groupId) }

    /**
     * The whole import goes as the JSON of its guests in the one form field.
     */
    override fun importGuests(importGuestInput: RemoteImportGuestInput) =
        done { api.importGuests(Gson().toJson(importGuestInput.guests)) }

    /**
     * Postpones the layer: home asks again later.
     */
    override fun dismissGuestLayer() = done { layerApi.postponeGuestLayer() }

    /**
     * Without a table id there is no table to read.
     */
    override fun getTable(tableId: Int?, eventId: Int): Single<Result<RemoteTableResponseEntity, CustomError>> =
        if (tableId == null) Single.just(Failure(NotFound())) else pojo { api.getTable(eventId, tableId) }

    /**
     * api.getGuests takes no arguments; getListOfGuestsByEvent below asks for the guests of one
     * event.
     */
    override fun getListOfGuests() = pojo { api.getGuests() }

    override fun deleteEvent(eventId: Int) = done { api.deleteEvent(eventId) }

    override fun getEventAnalytics(eventId: Int) = pojo { api.getEventAnalytics(eventId) }

    override fun searchGuests(query: String) = pojo { api.searchGuests(query) }

    override fun createWeddingWebsite(weddingWebsite: RemoteWebsiteInfoInput) = pojo { api.createWeddingWebsite(weddingWebsite) }

    /**
     * Unlike most methods here, eventId is already the first parameter and is passed on in the
     * same order.
     */
    override fun deleteTable(eventId: Int, tableId: Int) = done { api.deleteTable(eventId, tableId) }

    override fun getGuestHome() = pojo { api.getGuestHome() }

    override fun updateInvitationTemplate(id: Int, invitationTemplateInput: RemoteInvitationTemplateInput) =
        pojo { api.updateInvitationTemplate(id, invitationTemplateInput) }

    /**
     * Read from GuestLayerApi on coreApiUrl, like the other guest layer calls.
     */
    override fun getGuestLayerInfo() = pojo { layerApi.getGuestLayerInfo() }

    /**
     * Backed by api.getRsvpGuests for the given event.
     */
    override fun getListOfGuestsByEvent(eventId: Int) = pojo { api.getRsvpGuests(eventId) }
}
