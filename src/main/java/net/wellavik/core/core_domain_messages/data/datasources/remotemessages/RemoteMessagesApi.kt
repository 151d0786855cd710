/*
 * Declares the remote calls behind the message repositories: inbox pages, single conversations,
 * sending, read, archive and delete changes, friends, vendor booking, payment updates and
 * concierge status. Every call returns a Single whose Result has CustomError as its failure side.
 * RemoteMessagesDataSource implements each call on the mailbox, vendor manager or concierge
 * service.
 */
package net.wellavik.core.core_domain_messages.data.datasources.remotemessages

import com.google.gson.JsonElement
import io.reactivex.Single
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model.RemoteConversationEntity
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model.RemoteFriendEntity
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model.RemoteInboxEntity
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model.RemoteInboxStateEntity
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

/**
 * The mailbox, vendor manager and concierge calls the message repositories share.
 */
interface RemoteMessagesApi {
    /**
     * search and folderId may be null and are passed on as they are.
     */
    fun getConversations(page: Int, search: String?, folderId: Int?): Single<Result<RemoteInboxEntity, CustomError>>

    fun getConversation(conversationId: Int): Single<Result<RemoteConversationEntity, CustomError>>

    fun sendMessage(
        conversationId: Int,
        paymentId: Int?,
        body: String,
        attachmentIds: List<String>,
        trafficProviderData: String
    ): Single<Result<RemoteConversationEntity.Message, CustomError>>

    /**
     * Returns the inbox state after the change, which ConversationRepository reads for the unread
     * count.
     */
    fun setRead(conversationIds: List<Int>, read: Boolean): Single<Result<RemoteInboxStateEntity, CustomError>>

    fun setArchived(conversationIds: List<Int>, archived: Boolean): Single<Result<Boolean, CustomError>>

    fun deleteConversations(conversationIds: List<Int>): Single<Result<Boolean, CustomError>>

    fun getFriends(): Single<Result<List<RemoteFriendEntity>, CustomError>>

    fun setVendorBooked(vendorId: Int, booked: Boolean): Single<Result<Boolean, CustomError>>

    fun updatePayment(conversationId: Int, paymentToken: String): Single<Result<Boolean, CustomError>>

    /**
     * The status comes back as raw JSON, and ConversationRepository converts it to a class the
     * caller chooses.
     */
    fun getConciergeStatus(type: String, id: String, sessionId: String?): Single<Result<JsonElement, CustomError>>
}
