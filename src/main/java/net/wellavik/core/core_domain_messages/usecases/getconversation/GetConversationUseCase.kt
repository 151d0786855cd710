/*
 * Fetches one conversation as a domain ConversationEntity through MessagesDomainRepository, with
 * toResponse converting the failure side to ErrorResponse.
 */
package net.wellavik.core.core_domain_messages.usecases.getconversation

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.core.core_domain_messages.domain.entities.ConversationEntity
import net.wellavik.core.core_domain_messages.domain.repositories.MessagesDomainRepository

interface GetConversationContract {
    fun execute(conversationId: Int): Single<Result<ConversationEntity, ErrorResponse>>
}

class GetConversationUseCase(private val repository: MessagesDomainRepository) : GetConversationContract {
    /**
     * Emits once, while ConversationInRealtimeUseCase repeats the same repository call on a timer.
     */
    override fun execute(conversationId: Int) = repository.getConversation(conversationId).toResponse()
}
