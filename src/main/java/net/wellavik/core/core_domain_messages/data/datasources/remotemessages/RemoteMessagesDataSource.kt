/*
 * Implements RemoteMessagesApi by building services from httpClient and handing each request to
 * networkManager.call, together with a mapper for the body. Mailbox calls use userApiUrl, while
 * vendor booking and concierge status use toolsApiUrl. Each mapper either reads the body's
 * response field or returns the constant true, so the Boolean results carry no data from the
 * server. No state is held between calls apart from the injected clients and URLs.
 */
package net.wellavik.core.core_domain_messages.data.datasources.remotemessages

import com.google.gson.JsonElement
import io.reactivex.Single
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model.RemoteConversationEntity
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model.RemoteFriendEntity
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model.RemoteInboxEntity
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model.RemoteInboxStateEntity
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.services.ConciergeApi
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.services.MailboxApi
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.services.VendorManagerApi
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.call
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient

/**
 * The mailbox lives on the user API; the vendor manager and the concierge on the tools API.
 */
class RemoteMessagesDataSource(
    private val httpClient: HttpClient,
    private val userApiUrl: String,
    private val toolsApiUrl: String,
    private val networkManager: NetworkManager
) : RemoteMessagesApi {

    /**
     * This is a custom getter, so every access calls httpClient.createService again rather than
     * storing one service instance.
     */
    private val mailbox get() = httpClient.createService(MailboxApi::class.java, userApiUrl)

    override fun getConversations(page: Int, search: String?, folderId: Int?): Single<Result<RemoteInboxEntity, CustomError>> =
        networkManager.call({ mailbox.getConversations(page, search, folderId) }) { it!!.response }

    override fun getConversation(conversationId: Int): Single<Result<RemoteConversationEntity, CustomError>> =
        networkManager.call({ mailbox.getConversation(conversationId) }) { it!!.response }

    override fun sendMessage(
        conversationId: Int,
        paymentId: Int?,
        body: String,
        attachmentIds: List<String>,
        trafficProviderData: String
    ): Single<Result<RemoteConversationEntity.Message, CustomError>> =
        networkManager.call({ mailbox.sendMessage(conversationId, paymentId, body, attachmentIds, trafficProviderData) }) { it!!.response }

    override fun setRead(conversationIds: List<Int>, read: Boolean): Single<Result<RemoteInboxStateEntity, CustomError>> {
        // The mailbox calls take ids as strings, so [12, 7] becomes ["12", "7"].
        val ids = conversationIds.map { it.toString() }
        // read chooses between the mark-as-read and mark-as-unread calls, and both are mapped to
        // the inbox state in response.
        return networkManager.call({ if (read) mailbox.markAsRead(ids) else mailbox.markAsUnread(ids) }) { it!!.response }
    }

    /**
     * Uses the same string conversion as setRead. The mapper ignores the body, so the success
     * value is always true.
     */
    override fun setArchived(conversationIds: List<Int>, archived: Boolean): Single<Result<Boolean, CustomError>> {
        val ids = conversationIds.map { it.toString() }
        return networkManager.call({ if (archived) mailbox.archiveConversations(ids) else mailbox.unarchiveConversations(ids) }) { true }
    }

    override fun deleteConversations(conversationIds: List<Int>): Single<Result<Boolean, CustomError>> =
        networkManager.call({ mailbox.deleteConversations(conversationIds.map { it.toString() }) }) { true }

    override fun getFriends(): Single<Result<List<RemoteFriendEntity>, CustomError>> =
        networkManager.call({ mailbox.getFriends() }) { it!!.response }

    override fun setVendorBooked(vendorId: Int, booked: Boolean): Single<Result<Boolean, CustomError>> =
        networkManager.call({
            // The vendor manager is on toolsApiUrl, so its service is built here rather than
            // through mailbox. booked is sent as 1 or 0, e.g. true becomes 1.
            httpClient.createService(VendorManagerApi::class.java, toolsApiUrl).setVendorBooked(vendorId, if (booked) 1 else 0)
        }) { true }

    override fun updatePayment(conversationId: Int, paymentToken: String): Single<Result<Boolean, CustomError>> =
        networkManager.call({ mailbox.updatePayment(conversationId, paymentToken) }) { true }

    override fun getConciergeStatus(type: String, id: String, sessionId: String?): Single<Result<JsonElement, CustomError>> =
        networkManager.call({
            // Retrofit leaves a null @Query value out of the URL, so a null sessionId sends only
            // type and id.
            httpClient.createService(ConciergeApi::class.java, toolsApiUrl).getStatus(type, id, sessionId)
        }) { it!!.response }
}
