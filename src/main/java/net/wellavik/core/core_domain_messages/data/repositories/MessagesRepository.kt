/*
 * Backs MessagesDomainRepository with RemoteMessagesApi. Remote conversations and sent messages
 * are converted into the domain ConversationEntity types, and vendor booking passes through
 * unchanged.
 */
package net.wellavik.core.core_domain_messages.data.repositories

import io.reactivex.Single
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.RemoteMessagesApi
import net.wellavik.core.core_domain_messages.domain.entities.ConversationEntity
import net.wellavik.core.core_domain_messages.domain.repositories.MessagesDomainRepository
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapValue
import net.wellavik.libraries.base.interfaces.JsonConverter

class MessagesRepository(private val remote: RemoteMessagesApi) : MessagesDomainRepository, JsonConverter {

    override fun getConversation(conversationId: Int): Single<Result<ConversationEntity, CustomError>> =
        remote.getConversation(conversationId).map { result -> result.mapValue { it.convert(ConversationEntity::class) } }

    override fun sendMessage(
        conversationId: Int,
        paymentId: Int?,
        body: String,
        attachmentIds: List<String>,
        trafficProviderData: String
    ): Single<Result<ConversationEntity.Message, CustomError>> =
        remote.sendMessage(conversationId, paymentId, body, attachmentIds, trafficProviderData)
            .map { result -> result.mapValue { it.convert(ConversationEntity.Message::class) } }

    override fun setVendorBooked(vendorId: Int, booked: Boolean): Single<Result<Boolean, CustomError>> =
        remote.setVendorBooked(vendorId, booked)
}
