/*
 * Declares the Retrofit endpoints for listing, reading, sending, uploading to and changing the
 * state of mailbox conversations. Each call returns an RxJava stream of a Retrofit Response, so a
 * non-2xx reply still arrives as a value whose status callers must check, while network failures
 * arrive as errors. Calls typed Response<Void> carry no body, only a status.
 */
package net.wellavik.core.core_domain_messages.data.datasources.remotemessages.services

import io.reactivex.Observable
import io.reactivex.Single

import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model.RemoteAttachmentEntity
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model.RemoteConversationEntity
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model.RemoteFriendEntity
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model.RemoteInboxEntity
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model.RemoteInboxStateEntity
import net.wellavik.libraries.base.classes.PojoResponse

import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MailboxApi {

    /**
     * The path holds the conversation id, while the payment id travels in the query parameter
     * named token.
     */
    @POST("mailbox/conversations/{id}/updatePayment")
    fun updatePayment(
        @Path("id") conversationId: Int,
        @Query("token") paymentId: String
    ): Single<Response<Void>>

    @GET("mailbox/friends")
    fun getFriends(): Single<Response<PojoResponse<List<RemoteFriendEntity>>>>

    /**
     * Retrofit drops null query values, so a null search or folderId leaves that parameter out of
     * the URL.
     */
    @GET("mailbox/conversations")
    fun getConversations(
        @Query("page") page: Int,
        @Query("search") search: String?,
        @Query("folder")folderId: Int?
    ): Single<Response<PojoResponse<RemoteInboxEntity>>>

    /**
     * Sent as a form body, where each attachment id becomes its own attachmentIds[] field, so an
     * empty list sends none. A null paymentId omits its query parameter, and the caller must pass
     * json already serialized.
     */
    @FormUrlEncoded
    @POST("mailbox/conversations/{id}/messages")
    fun sendMessage(
        @Path("id") conversationId: Int,
        @Query("weddingVendorPaymentId") paymentId: Int?,
        @Field("body") body: String,
        @Field("attachmentIds[]") attachmentIds: List<String>,
        @Field("trafficProviderData") json: String
    ): Single<Response<PojoResponse<RemoteConversationEntity.Message>>>

    @GET("mailbox/conversations/{id}")
    fun getConversation(@Path("id") conversationId: Int): Single<Response<PojoResponse<RemoteConversationEntity>>>

    /**
     * Each list element is repeated as its own ids[] query pair, so ids 3 and 7 give
     * ids[]=3&ids[]=7, as in the other batch calls.
     */
    @PATCH("mailbox/conversations/unread")
    fun markAsUnread(
        @Query("ids[]") conversationIds: List<String>
    ): Single<Response<PojoResponse<RemoteInboxStateEntity>>>

    @DELETE("mailbox/conversations")
    fun deleteConversations(
        @Query("ids[]") ids: List<String>
    ): Single<Response<Void>>

    /**
     * This call returns an Observable rather than a Single, and the caller must build the whole
     * request body, including its content type.
     */
    @POST("mailbox/conversations/{id}/attachments")
    fun uploadAttachments(@Path("id") conversationId: Int, @Body body: RequestBody): Observable<Response<PojoResponse<RemoteAttachmentEntity>>>

    @PATCH("mailbox/conversations/archive")
    fun archiveConversations(
        @Query("ids[]") conversationIds: List<String>
    ) : Single<Response<Void>>

    @PATCH("mailbox/conversations/unarchive")
    fun unarchiveConversations(
        @Query("ids[]") conversationIds: List<String>
    ) : Single<Response<Void>>

    @PATCH("mailbox/conversations/read")
    fun markAsRead(
        @Query("ids[]") conversationIds: List<String>
    ): Single<Response<PojoResponse<RemoteInboxStateEntity>>>
}
