/*
 * Declares the contract for sending a message to a list of guests, with MessageNotSent as its only
 * error. Unlike the CustomError-based errors of the nearby contracts, MessageNotSent accepts any
 * Throwable as its cause.
 */
package net.wellavik.core.domain.guest.usecases.sendinvitationmessage

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result

data class SendInvitationMessageInput(val guestIdList: List<Int>, val message: String)

sealed class SendInvitationMessageErrorResponse(cause: Throwable?) : ErrorResponse(cause) {
    class MessageNotSent(cause: Throwable) : SendInvitationMessageErrorResponse(cause)
}

interface SendInvitationMessageContract {
    fun execute(input: SendInvitationMessageInput): Single<Result<Boolean, ErrorResponse>>
}
