/*
 * Sends a message into a conversation through MessagesDomainRepository and returns the created
 * message as ConversationEntity.Message, with failures as ErrorResponse.
 */
package net.wellavik.core.core_domain_messages.usecases.sendmessage

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.core.core_domain_messages.domain.entities.ConversationEntity
import net.wellavik.core.core_domain_messages.domain.repositories.MessagesDomainRepository

interface SendMessageContract {
    /**
     * attachmentIds are those UploadAttachment returned; paymentId answers a payment request.
     */
    fun execute(
        conversationId: Int,
        body: String,
        attachmentIds: List<String> = emptyList(),
        paymentId: Int? = null,
        trafficProviderData: String = "{}"
    ): Single<Result<ConversationEntity.Message, ErrorResponse>>
}

class SendMessageUseCase(private val repository: MessagesDomainRepository) : SendMessageContract {
    override fun execute(conversationId: Int, body: String, attachmentIds: List<String>, paymentId: Int?, trafficProviderData: String) =
        repository.sendMessage(conversationId, paymentId, body, attachmentIds, trafficProviderData).toResponse()
}
