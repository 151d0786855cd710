/*
 * Polls one conversation on a fixed period and turns each fetch into an element of an Observable.
 */
package net.wellavik.core.core_domain_messages.usecases.conversationinrealtime

import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.core.core_domain_messages.domain.entities.ConversationEntity
import net.wellavik.core.core_domain_messages.domain.repositories.MessagesDomainRepository

interface ConversationInRealtimeContract {
    /**
     * The conversation now and again every periodSeconds, until disposed.
     */
    fun execute(conversationId: Int, periodSeconds: Long): Observable<Result<ConversationEntity, ErrorResponse>>
}

class ConversationInRealtimeUseCase(private val repository: MessagesDomainRepository) : ConversationInRealtimeContract {
    override fun execute(conversationId: Int, periodSeconds: Long): Observable<Result<ConversationEntity, ErrorResponse>> =
        Observable.interval(0, periodSeconds, TimeUnit.SECONDS)
            .concatMapSingle { repository.getConversation(conversationId).toResponse() }
}
