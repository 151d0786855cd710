/*
 * Declares the contract for sending invitations and the input it takes: guest ids, event, texts,
 * date, an optional cover and vendor, and two include flags. It has one error type, and execute
 * emits a Result of Boolean.
 */
package net.wellavik.core.domain.guest.usecases.sendinvitation

import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.CustomError

/**
 * The JSON twin of InvitationInfoInput.
 */
data class SendInvitationInput(
    val guestIdList: List<Int>,
    val userName: String,
    val partnerName: String?,
    val eventId: Int,
    val title: String,
    val message: String,
    val location: String,
    val date: Long,
    val coverUrl: String?,
    val includeWeddingWebsite: Boolean,
    val includeRsvp: Boolean,
    val vendorId: String?
)

sealed class SendInvitationErrorResponse(cause: Throwable?) : ErrorResponse(cause) {
    /**
     * Accepts only a CustomError as its cause, narrower than the Throwable? that its sealed parent
     * takes.
     */
    class InvitationNotSent(cause: CustomError) : SendInvitationErrorResponse(cause)
}

interface SendInvitationContract {
    fun execute(input: SendInvitationInput): Single<Result<Boolean, ErrorResponse>>
}
