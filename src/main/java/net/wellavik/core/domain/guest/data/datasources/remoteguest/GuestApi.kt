/*
 * Declares the Retrofit endpoints for the guest list: events, guests, groups, lists, menus,
 * tables, RSVP invitations and the wedding website, each a path relative to the base URL of the
 * Retrofit instance that builds it. Reads are GETs, and writes either send form fields or a
 * converter-serialized @Body. Guest ID sets always travel as one String field, never as a list.
 * Each call returns a Single of the raw Response, so with the RxJava2 adapter a non-2xx status
 * still arrives as a success item. Callers must check the status before reading the body, and
 * onError carries only transport or conversion failures.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest

import com.google.gson.JsonElement

import io.reactivex.Single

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
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.home.RemoteGuestHomeEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.inputs.RemoteGuestInfoInput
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
import net.wellavik.libraries.base.classes.PojoResponse

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface GuestApi {
    /**
     * Unlike most reads, this one takes no event or guest ID.
     */
    @GET("guestlist/pendingGuests")
    fun getPendingGuests(): Single<Response<PojoResponse<RemotePendingGuestEntity>>>

    /**
     * The Boolean comes back inside the PojoResponse wrapper, not as the HTTP status.
     */
    @GET("guestlist/rsvp/emailConfirmation")
    fun checkEmailConfirmation(): Single<Response<PojoResponse<Boolean>>>

    /**
     * Response<Void> means the body is discarded, so only the status code reports the outcome.
     */
    @POST("guestlist/rsvp/invitations/message")
    fun sendInvitationMessage(
        @Body invitationMessageInput: RemoteInvitationMessageInput
    ): Single<Response<Void>>

    /**
     * Returns the created template, with the same input type that updateInvitationTemplate sends.
     */
    @POST("guestlist/rsvp/invitations/templates")
    fun createInvitationTemplate(
        @Body invitationTemplate: RemoteInvitationTemplateInput
    ): Single<Response<PojoResponse<RemoteInvitationTemplateEntity>>>

    // DELETE that carries a form-encoded body
    @HTTP(method = "DELETE", path = "guestlist/guest", hasBody = true)
    @FormUrlEncoded
    fun deleteGuests(
        @Field("ids") guestIds: String
    ): Single<Response<Void>>

    /**
     * Uses the same "ids" field as deleteGuests and confirmGuests, but the verb and path select
     * the action.
     */
    @PUT("guestlist/guest/ignore")
    @FormUrlEncoded
    fun ignoreGuests(
        @Field("ids") guestIds: String
    ): Single<Response<Void>>

    /**
     * The parent goes in the path and the guests to detach go in "guestsToUnlink".
     */
    @PUT("guestlist/guest/{parentGuestId}/unlink")
    @FormUrlEncoded
    fun unlinkGuests(
        @Path("parentGuestId") parentGuestId: Int,
        @Field("guestsToUnlink") guestsToUnlinkIds: String
    ): Single<Response<Void>>

    /**
     * The field here is "guestIds", while assignGuestsToEvent uses "ids"; the names are fixed per
     * endpoint and must not be made uniform.
     */
    @PUT("guestlist/event/{eventId}/remove")
    @FormUrlEncoded
    fun removeGuestsFromEvent(
        @Path("eventId") eventId: Int,
        @Field("guestIds") guestIds: String
    ): Single<Response<Void>>

    /**
     * The placeholder is {id} even though the parameter is eventId, and a GET on this same path is
     * getGuestsNotAdded.
     */
    @PUT("guestlist/event/{id}/guests")
    @FormUrlEncoded
    fun assignGuestsToEvent(
        @Path("id") eventId: Int,
        @Field("ids") guestIds: String
    ): Single<Response<Void>>

    /**
     * Creates a list under the event and returns it as a RemoteListEntity.
     */
    @POST("guestlist/event/{idEvent}/list")
    @FormUrlEncoded
    fun createGuestList(
        @Path("idEvent") eventId: Int,
        @Field("title") title: String
    ): Single<Response<PojoResponse<RemoteListEntity>>>

    /**
     * The lists come back as a bare List inside the wrapper.
     */
    @GET("guestlist/event/{id}/lists")
    fun getEventLists(@Path("id") eventId: Int): Single<Response<PojoResponse<List<RemoteListEntity>>>>

    /**
     * This form is for an existing event, while getEventForm takes no ID and returns raw JSON.
     */
    @GET("guestlist/event/{id}/form")
    fun getEventEditForm(@Path("id") eventId: Int): Single<Response<PojoResponse<RemoteEventFormEntity>>>

    /**
     * The whole invitation payload is serialized as the body, so no form fields are involved.
     */
    @POST("guestlist/rsvp/invitations/send")
    fun sendInvitations(
        @Body remoteInvitationInfoInput: RemoteInvitationInfoInput
    ): Single<Response<Void>>

    /**
     * Same "ids" String convention as the other bulk guest assignments.
     */
    @PUT("guestlist/group/{idGroup}/guests")
    @FormUrlEncoded
    fun assignGuestsToGroup(
        @Path("idGroup") groupId: Int,
        @Field("ids") guestIds: String
    ): Single<Response<Void>>

    /**
     * The whole import goes in one form field, "guests", so any structure has to be encoded into
     * that String first.
     */
    @POST("guestlist/import")
    @FormUrlEncoded
    fun importGuests(@Field("guests") guests: String): Single<Response<Void>>

    /**
     * trackMeals and seatingChart are Int form fields with the same names as in createEvent.
     */
    @PUT("guestlist/event/{id}")
    @FormUrlEncoded
    fun updateEvent(
        @Path("id") eventId: Int,
        @Field("title") title: String,
        @Field("trackMeals") trackMeals: Int,
        @Field("seatingChart") seatingChart: Int
    ): Single<Response<Void>>

    /**
     * The ID goes in the path and the JSON body in the request, and the updated guest comes back.
     */
    @PUT("guestlist/guest/{id}")
    fun updateGuest(
        @Path("id") guestId: Int,
        @Body guest: RemoteGuestInfoInput
    ): Single<Response<PojoResponse<RemoteGuestInfoEntity>>>

    /**
     * Posts the same input type as updateGuest, but to the collection path with no ID.
     */
    @POST("guestlist/guest")
    fun createGuest(
        @Body guest: RemoteGuestInfoInput
    ): Single<Response<PojoResponse<RemoteGuestInfoEntity>>>

    /**
     * A PUT with the ID set as a form field, and no body comes back.
     */
    @PUT("guestlist/guest/confirm")
    @FormUrlEncoded
    fun confirmGuests(@Field("ids") guestIds: String): Single<Response<Void>>

    /**
     * The path order is event first, then menu; RemoteGuestDataSource.deleteMenuItem lists menuId
     * first.
     */
    @DELETE("guestlist/event/{idEvent}/menu/{idMenu}")
    fun deleteMenuItem(
        @Path("idEvent") eventId: Int,
        @Path("idMenu") menuId: Int
    ): Single<Response<Void>>

    /**
     * Both the event and menu IDs are path segments, and the guests go in "ids".
     */
    @PUT("guestlist/event/{eventId}/menu/{menuId}/guests")
    @FormUrlEncoded
    fun assignGuestsToMenu(
        @Path("eventId") eventId: Int,
        @Path("menuId") menuId: Int,
        @Field("ids") guestIds: String
    ): Single<Response<Void>>

    /**
     * Returns the renamed list, unlike the Void result of addGuestsToList.
     */
    @PUT("guestlist/event/{idEvent}/list/{idList}")
    @FormUrlEncoded
    fun updateGuestList(
        @Path("idEvent") eventId: Int,
        @Path("idList") listId: Int,
        @Field("title") title: String
    ): Single<Response<PojoResponse<RemoteListEntity>>>

    /**
     * The group ID is in the path and only "name" is sent.
     */
    @PUT("guestlist/group/{id}")
    @FormUrlEncoded
    fun updateGroup(
        @Path("id") groupId: Int,
        @Field("name") name: String
    ): Single<Response<PojoResponse<RemoteGroupEntity>>>

    /**
     * Same single "name" field as updateGroup, with no ID in the path.
     */
    @POST("guestlist/group")
    @FormUrlEncoded
    fun createGroup(
        @Field("name") name: String
    ): Single<Response<PojoResponse<RemoteGroupEntity>>>

    /**
     * Same path as getRsvpGuests but without the eventId query.
     */
    @GET("guestlist/rsvp/guest/list")
    fun getGuests(): Single<Response<PojoResponse<List<RemoteGuestEntity>>>>

    /**
     * guestId is nullable; Retrofit leaves out a query parameter whose value is null, so a null ID
     * sends no guestId at all.
     */
    @GET("guestlist/guest/form")
    fun getNewGuestForm(@Query("guestId") guestId: Int?): Single<Response<PojoResponse<RemoteNewGuestFormEntity>>>

    /**
     * Both IDs are path segments and there is no body.
     */
    @DELETE("guestlist/event/{idEvent}/table/{idTable}")
    fun deleteTable(@Path("idEvent") eventId: Int, @Path("idTable") tableId: Int): Single<Response<Void>>

    @POST("guestlist/event/{idEvent}/table")
    @FormUrlEncoded
    fun createTable(
        @Path("idEvent") eventId: Int,
        @Field("type") type: String,
        @Field("name") name: String,
        @Field("size") size: Int,
        @Field("customType") decorationType: Int?
    ): Single<Response<PojoResponse<RemoteTableEntity>>>

    /**
     * Takes the same fields as createTable, plus the table ID in the path, and returns the updated
     * table.
     */
    @PUT("guestlist/event/{idEvent}/table/{idTable}")
    @FormUrlEncoded
    fun updateTable(
        @Path("idEvent") eventId: Int,
        @Path("idTable") tableId: Int,
        @Field("type") type: String,
        @Field("name") name: String,
        @Field("size") size: Int,
        @Field("customType") decorationType: Int?
    ): Single<Response<PojoResponse<RemoteTableEntity>>>

    /**
     * Shares its path with the PUT assignGuestsToEvent; only the HTTP method tells the two apart.
     */
    @GET("guestlist/event/{id}/guests")
    fun getGuestsNotAdded(@Path("id") eventId: Int): Single<Response<PojoResponse<RemoteEventGuestsNotAddedEntity>>>

    /**
     * Takes no parameters and returns the invitation info entity.
     */
    @GET("guestlist/rsvp/invitations/info")
    fun getInvitationInfo(): Single<Response<PojoResponse<RemoteInvitationInfoEntity>>>

    /**
     * Takes no parameters and returns the request form entity.
     */
    @GET("guestlist/rsvp/request/form")
    fun getRequestForm(): Single<Response<PojoResponse<RemoteRequestFormEntity>>>

    /**
     * Sends only "email"; the path sits under rsvp/guest, not guestlist/guest.
     */
    @PUT("guestlist/rsvp/guest/{id}")
    @FormUrlEncoded
    fun updateGuestEmail(
        @Path("id") guestId: Int,
        @Field("email") email: String
    ): Single<Response<Void>>

    /**
     * GET, PUT and DELETE on guestlist/event/{id} map to getEventDetail, updateEvent and
     * deleteEvent.
     */
    @GET("guestlist/event/{id}")
    fun getEventDetail(@Path("id") eventId: Int): Single<Response<PojoResponse<RemoteEventDetailEntity>>>

    /**
     * Shares its path with the PUT updateGroup.
     */
    @DELETE("guestlist/group/{id}")
    fun deleteGroup(@Path("id") groupId: Int): Single<Response<Void>>

    /**
     * The tables come back as a List; getTable fetches one table's response entity.
     */
    @GET("guestlist/event/{idEvent}/tables")
    fun getEventTables(@Path("idEvent") eventId: Int): Single<Response<PojoResponse<List<RemoteTableEntity>>>>

    /**
     * Creates a menu item under the event and returns it.
     */
    @POST("guestlist/event/{idEvent}/menu")
    @FormUrlEncoded
    fun createMenuItem(
        @Path("idEvent") eventId: Int,
        @Field("title") title: String
    ): Single<Response<PojoResponse<RemoteMenuItemEntity>>>

    /**
     * Takes only the event ID in the path.
     */
    @GET("guestlist/event/{id}/analytics")
    fun getEventAnalytics(@Path("id") eventId: Int): Single<Response<PojoResponse<RemoteEventAnalyticsEntity>>>

    /**
     * Retrofit URL-encodes the query value, so callers pass the raw search text.
     */
    @GET("guestlist/guest/search")
    fun searchGuests(@Query("term") term: String): Single<Response<PojoResponse<List<RemoteGuestEntity>>>>

    /**
     * Sends a JSON body and returns the created website entity.
     */
    @POST("guestlist/rsvp/weddingWebsite")
    fun createWeddingWebsite(@Body weddingWebsite: RemoteWebsiteInfoInput): Single<Response<PojoResponse<RemoteWeddingWebsiteEntity>>>

    /**
     * The menus come back as a bare List inside the wrapper.
     */
    @GET("guestlist/event/{id}/menus")
    fun getMenuItems(@Path("id") eventId: Int): Single<Response<PojoResponse<List<RemoteMenuItemEntity>>>>

    /**
     * The status is a raw Int form field next to "guestIds".
     */
    @PUT("guestlist/event/{eventId}/status")
    @FormUrlEncoded
    fun updateGuestsStatus(
        @Path("eventId") eventId: Int,
        @Field("guestIds") guestIds: String,
        @Field("status") status: Int
    ): Single<Response<Void>>

    /**
     * Sends the same fields as updateEvent, but the result is a bare Int in the wrapper rather
     * than an entity.
     */
    @POST("guestlist/event")
    @FormUrlEncoded
    fun createEvent(
        @Field("title") title: String,
        @Field("trackMeals") trackMeals: Int,
        @Field("seatingChart") seatingChart: Int
    ): Single<Response<PojoResponse<Int>>>

    /**
     * The body stays an untyped Gson JsonElement, so callers parse the tree themselves.
     */
    @GET("guestlist/event/form")
    fun getEventForm(): Single<Response<PojoResponse<JsonElement>>>

    /**
     * No body is sent or read.
     */
    @DELETE("guestlist/event/{id}")
    fun deleteEvent(@Path("id") eventId: Int): Single<Response<Void>>

    /**
     * Path order is event, then list.
     */
    @DELETE("guestlist/event/{idEvent}/list/{idList}")
    fun deleteGuestList(
        @Path("idEvent") eventId: Int,
        @Path("idList") listId: Int
    ): Single<Response<Void>>

    /**
     * The path order is event, then table, while RemoteGuestDataSource.moveGuestsToTable takes
     * tableId first.
     */
    @PUT("guestlist/event/{eventId}/table/{tableId}/guests")
    @FormUrlEncoded
    fun moveGuestsToTable(
        @Path("eventId") eventId: Int,
        @Path("tableId") tableId: Int,
        @Field("ids") guestIds: String
    ): Single<Response<Void>>

    /**
     * Only "title" is sent, and the updated menu item comes back.
     */
    @PUT("guestlist/event/{idEvent}/menu/{idMenu}")
    @FormUrlEncoded
    fun updateMenuItem(
        @Path("idEvent") eventId: Int,
        @Path("idMenu") menuId: Int,
        @Field("title") title: String
    ): Single<Response<PojoResponse<RemoteMenuItemEntity>>>

    /**
     * Same path as getGuests with an eventId query added.
     */
    @GET("guestlist/rsvp/guest/list")
    fun getRsvpGuests(@Query("eventId") eventId: Int): Single<Response<PojoResponse<List<RemoteGuestEntity>>>>

    /**
     * Takes no parameters and returns the home entity.
     */
    @GET("guestlist/home")
    fun getGuestHome(): Single<Response<PojoResponse<RemoteGuestHomeEntity>>>

    /**
     * The template ID is in the path, and the body type matches createInvitationTemplate.
     */
    @PUT("guestlist/rsvp/invitations/templates/{templateId}")
    fun updateInvitationTemplate(
        @Path("templateId") templateId: Int,
        @Body invitationTemplateInput: RemoteInvitationTemplateInput
    ): Single<Response<PojoResponse<RemoteInvitationTemplateEntity>>>

    /**
     * Sends guest IDs in "ids" under both the event and list path segments.
     */
    @PUT("guestlist/event/{eventId}/list/{listId}/guests")
    @FormUrlEncoded
    fun addGuestsToList(
        @Path("eventId") eventId: Int,
        @Path("listId") listId: Int,
        @Field("ids") guestIds: String
    ): Single<Response<Void>>

    @Multipart
    @POST("guestlist/rsvp/invitations/cover")
    fun uploadCover(
        @Part file: MultipartBody.Part
    ): Single<Response<PojoResponse<RemoteUrlEntity>>>

    /**
     * Returns a RemoteTableResponseEntity, not the RemoteTableEntity that the table list holds.
     */
    @GET("guestlist/event/{idEvent}/table/{idTable}")
    fun getTable(
        @Path("idEvent") eventId: Int,
        @Path("idTable") tableId: Int
    ): Single<Response<PojoResponse<RemoteTableResponseEntity>>>
}
