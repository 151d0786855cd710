/*
 * Fetches concierge status for a user or an anonymous device. GetConciergeStatusInput is unpacked
 * into the repository call, and the status comes back converted to the caller's class.
 */
package net.wellavik.core.core_domain_messages.usecases.getconciergestatus

import kotlin.reflect.KClass
import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.core.core_domain_messages.domain.repositories.ConversationDomainRepository

/**
 * type is "user" or "anonymous"; id is the user id or, for anonymous, the device id.
 */
class GetConciergeStatusInput(val type: String, val id: String, val sessionId: String?)

interface GetConciergeStatusContract {
    fun <T : Any> execute(input: GetConciergeStatusInput, type: KClass<T>): Single<Result<T, ErrorResponse>>
}

class GetConciergeStatusUseCase(private val repository: ConversationDomainRepository) : GetConciergeStatusContract {
    override fun <T : Any> execute(input: GetConciergeStatusInput, type: KClass<T>) =
        repository.getConciergeStatus(input.type, input.id, input.sessionId, type).toResponse()
}
