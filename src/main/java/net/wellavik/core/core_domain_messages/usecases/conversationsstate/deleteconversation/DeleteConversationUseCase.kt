/*
 * Deletes a batch of conversations through ConversationDomainRepository, with toResponse
 * converting the failure side from CustomError to ErrorResponse.
 */
package net.wellavik.core.core_domain_messages.usecases.conversationsstate.deleteconversation

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.core.core_domain_messages.domain.repositories.ConversationDomainRepository

interface DeleteConversationContract {
    fun execute(conversationIds: List<Int>): Single<Result<Boolean, ErrorResponse>>
}

class DeleteConversationUseCase(private val repository: ConversationDomainRepository) : DeleteConversationContract {
    /**
     * On success the value is always true, because the remote mapper ignores the response body.
     */
    override fun execute(conversationIds: List<Int>) = repository.deleteConversations(conversationIds).toResponse()
}
