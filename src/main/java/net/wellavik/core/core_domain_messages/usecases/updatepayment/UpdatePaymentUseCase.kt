/*
 * Sends a payment token for a conversation through InboxDomainRepository, with toResponse
 * converting the failure side to ErrorResponse.
 */
package net.wellavik.core.core_domain_messages.usecases.updatepayment

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.core.core_domain_messages.domain.repositories.InboxDomainRepository

interface UpdatePaymentContract {
    fun execute(conversationId: Int, paymentToken: String): Single<Result<Boolean, ErrorResponse>>
}

class UpdatePaymentUseCase(private val repository: InboxDomainRepository) : UpdatePaymentContract {
    override fun execute(conversationId: Int, paymentToken: String) =
        repository.updatePayment(conversationId, paymentToken).toResponse()
}
