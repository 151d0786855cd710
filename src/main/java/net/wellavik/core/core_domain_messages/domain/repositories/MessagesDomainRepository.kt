/*
 * Declares the domain calls for one conversation: fetching it, sending a message into it, and
 * setting a vendor's booked state. Each returns a Single of Result with CustomError.
 */
package net.wellavik.core.core_domain_messages.domain.repositories

import io.reactivex.Single
import net.wellavik.core.core_domain_messages.domain.entities.ConversationEntity
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface MessagesDomainRepository {
    fun getConversation(conversationId: Int): Single<Result<ConversationEntity, CustomError>>

    fun sendMessage(
        conversationId: Int,
        paymentId: Int?,
        body: String,
        attachmentIds: List<String>,
        trafficProviderData: String
    ): Single<Result<ConversationEntity.Message, CustomError>>

    /**
     * vendorId identifies the vendor, not the conversation.
     */
    fun setVendorBooked(vendorId: Int, booked: Boolean): Single<Result<Boolean, CustomError>>
}
