/*
 * Marks a batch of conversations read or unread through ConversationDomainRepository, with
 * toResponse converting the failure side to ErrorResponse.
 */
package net.wellavik.core.core_domain_messages.usecases.conversationsstate.changereadstate

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.core.core_domain_messages.domain.repositories.ConversationDomainRepository

interface ChangeReadStateContract {
    /**
     * Emits the inbox's unread count after the change.
     */
    fun execute(conversationIds: List<Int>, read: Boolean): Single<Result<Int, ErrorResponse>>
}

class ChangeReadStateUseCase(private val repository: ConversationDomainRepository) : ChangeReadStateContract {
    override fun execute(conversationIds: List<Int>, read: Boolean) =
        repository.setRead(conversationIds, read).toResponse()
}
