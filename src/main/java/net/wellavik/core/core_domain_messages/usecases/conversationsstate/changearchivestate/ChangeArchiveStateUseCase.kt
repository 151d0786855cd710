/*
 * Archives or unarchives a batch of conversations through ConversationDomainRepository. toResponse
 * replaces CustomError with ErrorResponse.
 */
package net.wellavik.core.core_domain_messages.usecases.conversationsstate.changearchivestate

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.core.core_domain_messages.domain.repositories.ConversationDomainRepository

interface ChangeArchiveStateContract {
    fun execute(conversationIds: List<Int>, archived: Boolean): Single<Result<Boolean, ErrorResponse>>
}

class ChangeArchiveStateUseCase(private val repository: ConversationDomainRepository) : ChangeArchiveStateContract {
    override fun execute(conversationIds: List<Int>, archived: Boolean) =
        repository.setArchived(conversationIds, archived).toResponse()
}
