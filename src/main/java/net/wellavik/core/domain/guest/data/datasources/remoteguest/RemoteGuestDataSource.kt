/*
 * Defines the guest-list data source contract, one method per remote call on GuestApi and
 * GuestLayerApi, each a Single of Result with a CustomError failure side instead of a raw
 * Response. Callers pass plain Kotlin types: ID sets as List<Int>, event flags as Boolean, the
 * cover image as a File and the import as a structured input. The wire encodings of those types
 * are left to the implementation. Where the API returns no body, the Result holds a Boolean.
 * Several methods take their IDs in a different order from the URL path of the matching GuestApi
 * call, so named arguments are the reliable way to call them.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest

import com.google.gson.JsonElement

import io.reactivex.Single

import java.io.File

import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.RemoteMenuItemEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.RemoteRequestFormEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.common.RemoteUrlEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.event.RemoteEventAnalyticsEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.event.RemoteEventDetailEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.event.RemoteEventFormEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.event.RemoteEventGuestsNotAddedEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.group.RemoteGroupEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestinfo.RemoteGuestEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestinfo.RemoteGuestInfoEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestinfo.RemoteNewGuestFormEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestinfo.RemotePendingGuestEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestlayer.RemoteGuestLayerInfoEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestlayer.RemoteGuestLayerInfoInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.home.RemoteGuestHomeEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteGuestInfoInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteImportGuestInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteInvitationInfoInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteInvitationMessageInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteInvitationTemplateInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteWebsiteInfoInput
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.invitations.RemoteInvitationInfoEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.invitations.RemoteInvitationTemplateEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.invitations.RemoteWeddingWebsiteEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.list.RemoteListEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.table.RemoteTableEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.table.RemoteTableResponseEntity
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

/**
 * Nothing here fixes the thread that a returned Single runs on.
 */
interface RemoteGuestDataSource {
    /**
     * Unlike GuestApi, the list arrives unwrapped inside Result.
     */
    fun getEventLists(eventId: Int): Single<Result<List<RemoteListEntity>, CustomError>>

    /**
     * GuestApi.deleteGuests takes one String, so this List<Int> has to be encoded before it
     * reaches the wire.
     */
    fun deleteGuests(guestIds: List<Int>): Single<Result<Boolean, CustomError>>

    /**
     * The only method whose success value is raw JSON, not a model.
     */
    fun getEventForm(): Single<Result<JsonElement, CustomError>>

    /**
     * The Boolean result stands in for a body that GuestApi never reads.
     */
    fun sendInvitationMessage(invitationMessageInput: RemoteInvitationMessageInput): Single<Result<Boolean, CustomError>>

    /**
     * Returns the created template entity.
     */
    fun createInvitationTemplate(invitationTemplate: RemoteInvitationTemplateInput): Single<Result<RemoteInvitationTemplateEntity, CustomError>>

    /**
     * The success value is the bare Int that GuestApi.createEvent returns.
     */
    fun createEvent(title: String, trackMeals: Boolean, seatingChart: Boolean): Single<Result<Int, CustomError>>

    /**
     * tableId comes before eventId here, the reverse of the path order in
     * GuestApi.moveGuestsToTable.
     */
    fun moveGuestsToTable(
        tableId: Int,
        guestIds: List<Int>,
        eventId: Int
    ): Single<Result<Boolean, CustomError>>

    /**
     * The child IDs come first and the parent last, the opposite of GuestApi.unlinkGuests.
     */
    fun unlinkGuests(
        guestsToUnlinkIds: List<Int>,
        parentGuestId: Int
    ): Single<Result<Boolean, CustomError>>

    /**
     * status stays a raw Int, exactly as GuestApi sends it.
     */
    fun updateGuestsStatus(
        guestIds: List<Int>,
        eventId: Int,
        status: Int
    ): Single<Result<Boolean, CustomError>>

    /**
     * Returns the created list entity.
     */
    fun createGuestList(eventId: Int, title: String): Single<Result<RemoteListEntity, CustomError>>

    fun getEventEditForm(eventId: Int): Single<Result<RemoteEventFormEntity, CustomError>>

    fun sendInvitations(invitationInfoInput: RemoteInvitationInfoInput): Single<Result<Boolean, CustomError>>

    /**
     * The guest IDs lead here, while GuestApi puts the group ID first.
     */
    fun assignGuestsToGroup(
        guestIds: List<Int>,
        groupId: Int
    ): Single<Result<Boolean, CustomError>>

    /**
     * Three IDs with mixed order; pass them by name to keep menu and event apart.
     */
    fun assignGuestsToMenu(
        guestIds: List<Int>,
        menuId: Int,
        eventId: Int
    ): Single<Result<Boolean, CustomError>>

    /**
     * Returns the updated guest entity.
     */
    fun updateGuest(
        guestId: Int,
        guestInfo: RemoteGuestInfoInput
    ): Single<Result<RemoteGuestInfoEntity, CustomError>>

    /**
     * menuId is first here, while the GuestApi path puts the event first.
     */
    fun deleteMenuItem(menuId: Int, eventId: Int): Single<Result<Boolean, CustomError>>

    /**
     * A null guestId is allowed, matching the nullable query in GuestApi.getNewGuestForm.
     */
    fun getNewGuestForm(guestId: Int?): Single<Result<RemoteNewGuestFormEntity, CustomError>>

    /**
     * The Boolean here is the server's answer, not a success flag as in the Void-backed methods.
     */
    fun checkEmailConfirmation(): Single<Result<Boolean, CustomError>>

    /**
     * Same ID order as updateMenuItem: the item first, then the event.
     */
    fun updateGuestList(
        listId: Int,
        eventId: Int,
        title: String
    ): Single<Result<RemoteListEntity, CustomError>>

    /**
     * Same List<Int> form as the other bulk guest operations.
     */
    fun confirmGuests(guestIds: List<Int>): Single<Result<Boolean, CustomError>>

    /**
     * Returns the created guest entity.
     */
    fun createGuest(guest: RemoteGuestInfoInput): Single<Result<RemoteGuestInfoEntity, CustomError>>

    /**
     * Same List<Int> form as the other bulk guest operations.
     */
    fun ignoreGuests(guestIds: List<Int>): Single<Result<Boolean, CustomError>>

    /**
     * Backed by GuestLayerApi, not GuestApi.
     */
    fun updateGuestLayer(layerInput: RemoteGuestLayerInfoInput): Single<Result<Boolean, CustomError>>

    /**
     * Same ID order as deleteMenuItem: the item first, then the event.
     */
    fun deleteGuestList(listId: Int, eventId: Int): Single<Result<Boolean, CustomError>>

    /**
     * Takes a File, while GuestApi.uploadCover takes a prepared MultipartBody.Part.
     */
    fun uploadCover(filePath: File): Single<Result<RemoteUrlEntity, CustomError>>

    /**
     * Takes no parameters and returns the invitation info entity.
     */
    fun getInvitationInfo(): Single<Result<RemoteInvitationInfoEntity, CustomError>>

    /**
     * decorationType may be null, and GuestApi then sends no "customType" field.
     */
    fun createTable(
        eventId: Int,
        type: String,
        name: String,
        size: Int,
        decorationType: Int?
    ): Single<Result<RemoteTableEntity, CustomError>>

    /**
     * Takes no parameters and returns the request form entity.
     */
    fun getRequestForm(): Single<Result<RemoteRequestFormEntity, CustomError>>

    /**
     * Returns the updated group entity.
     */
    fun updateGroup(groupId: Int, name: String): Single<Result<RemoteGroupEntity, CustomError>>

    fun updateMenuItem(
        menuId: Int,
        eventId: Int,
        title: String
    ): Single<Result<RemoteMenuItemEntity, CustomError>>

    /**
     * Returns the created group entity.
     */
    fun createGroup(name: String): Single<Result<RemoteGroupEntity, CustomError>>

    /**
     * tableId comes before eventId, unlike createTable and deleteTable, which lead with eventId.
     */
    fun updateTable(
        tableId: Int,
        eventId: Int,
        type: String,
        name: String,
        size: Int,
        decorationType: Int?
    ): Single<Result<RemoteTableEntity, CustomError>>

    /**
     * Takes no parameters and returns the pending guest entity.
     */
    fun getPendingGuests(): Single<Result<RemotePendingGuestEntity, CustomError>>

    /**
     * Returns the created menu item entity.
     */
    fun createMenuItem(eventId: Int, title: String): Single<Result<RemoteMenuItemEntity, CustomError>>

    /**
     * The menu items arrive as a List inside Result.
     */
    fun getMenuItems(eventId: Int): Single<Result<List<RemoteMenuItemEntity>, CustomError>>

    /**
     * listId leads and eventId trails, the reverse of the GuestApi path.
     */
    fun addGuestsToList(
        listId: Int,
        guestIds: List<Int>,
        eventId: Int
    ): Single<Result<Boolean, CustomError>>

    /**
     * The only GuestApi call with an (id, email) pair is updateGuestEmail, which is a PUT.
     */
    fun addGuestEmail(id: Int, email: String): Single<Result<Boolean, CustomError>>

    /**
     * Takes only the event ID.
     */
    fun getGuestsNotAdded(eventId: Int): Single<Result<RemoteEventGuestsNotAddedEntity, CustomError>>

    /**
     * Takes only the event ID.
     */
    fun getEventDetail(eventId: Int): Single<Result<RemoteEventDetailEntity, CustomError>>

    /**
     * The name differs from GuestApi.getEventTables, but the parameter and list result match.
     */
    fun getTables(eventId: Int): Single<Result<List<RemoteTableEntity>, CustomError>>

    /**
     * The Boolean result stands in for a body the API does not return.
     */
    fun deleteGroup(groupId: Int): Single<Result<Boolean, CustomError>>

    /**
     * GuestApi.importGuests sends a single String field, so this structured input has to be
     * flattened first.
     */
    fun importGuests(importGuestInput: RemoteImportGuestInput): Single<Result<Boolean, CustomError>>

    /**
     * The Boolean result stands in for a body the API does not return.
     */
    fun dismissGuestLayer(): Single<Result<Boolean, CustomError>>

    /**
     * tableId is nullable here, while eventId is not.
     */
    fun getTable(
        tableId: Int?,
        eventId: Int
    ): Single<Result<RemoteTableResponseEntity, CustomError>>

    /**
     * This and getListOfGuestsByEvent read the same path, guestlist/rsvp/guest/list. The only
     * difference is the eventId query parameter.
     */
    fun getListOfGuests(): Single<Result<List<RemoteGuestEntity>, CustomError>>

    /**
     * The Boolean result stands in for a body the API does not return.
     */
    fun deleteEvent(eventId: Int): Single<Result<Boolean, CustomError>>

    /**
     * Takes only the event ID.
     */
    fun getEventAnalytics(eventId: Int): Single<Result<RemoteEventAnalyticsEntity, CustomError>>

    /**
     * The query is the raw search term.
     */
    fun searchGuests(query: String): Single<Result<List<RemoteGuestEntity>, CustomError>>

    /**
     * Returns the created website entity.
     */
    fun createWeddingWebsite(weddingWebsite: RemoteWebsiteInfoInput): Single<Result<RemoteWeddingWebsiteEntity, CustomError>>

    /**
     * Keeps event-first order, unlike updateTable and getTable.
     */
    fun deleteTable(eventId: Int, tableId: Int): Single<Result<Boolean, CustomError>>

    /**
     * Takes no parameters and returns the home entity.
     */
    fun getGuestHome(): Single<Result<RemoteGuestHomeEntity, CustomError>>

    /**
     * id is the template ID, placed in the path of the matching GuestApi call.
     */
    fun updateInvitationTemplate(
        id: Int,
        invitationTemplateInput: RemoteInvitationTemplateInput
    ): Single<Result<RemoteInvitationTemplateEntity, CustomError>>

    /**
     * Same parameter order as assignGuestsToEvent, though the API field names differ.
     */
    fun removeGuestsFromEvent(
        guestIds: List<Int>,
        eventId: Int
    ): Single<Result<Boolean, CustomError>>

    /**
     * Guest IDs first, then the event.
     */
    fun assignGuestsToEvent(guestIds: List<Int>, eventId: Int): Single<Result<Boolean, CustomError>>

    /**
     * Like createEvent, the Booleans go as Int fields.
     */
    fun updateEvent(eventId: Int, title: String, trackMeals: Boolean, seatingChart: Boolean): Single<Result<Boolean, CustomError>>

    /**
     * Backed by GuestLayerApi, not GuestApi.
     */
    fun getGuestLayerInfo(): Single<Result<RemoteGuestLayerInfoEntity, CustomError>>

    /**
     * Takes the event ID that becomes the eventId query.
     */
    fun getListOfGuestsByEvent(eventId: Int): Single<Result<List<RemoteGuestEntity>, CustomError>>
}
