/*
 * Sends an invitation message through InvitationRepository and maps the outcome to a Result whose
 * error side is an ErrorResponse. Building the request is wrapped in try/catch. If converting the
 * input or calling sendInvitationMessage throws synchronously, the caller gets a Single that
 * already holds MessageNotSent instead of an exception. Errors the Single emits after subscription
 * are folded into UnexpectedError and then sent through mapError.
 */
package net.wellavik.core.domain.guest.usecases.sendinvitationmessage

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.entities.inputs.InvitationMessageInput
import net.wellavik.core.domain.guest.domain.repositories.InvitationRepository
import net.wellavik.libraries.base.classes.BadRequest
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.UnexpectedError
import net.wellavik.libraries.base.interfaces.JsonConverter

class SendInvitationMessageUseCase(private val invitationRepository: InvitationRepository) : SendInvitationMessageContract, JsonConverter {

    override fun execute(input: SendInvitationMessageInput): Single<Result<Boolean, ErrorResponse>> {
        return try {
            invitationRepository.sendInvitationMessage(input.convert(InvitationMessageInput::class))
                .onErrorReturn { Failure(UnexpectedError(it)) }
                .map { result: Result<Boolean, CustomError> ->
                    when (result) {
                        is Success -> result
                        is Failure -> Failure(mapError(result.error))
                    }
                }
        } catch (e: Exception) {
            // This branch only runs for exceptions thrown while the chain is being built. Errors
            // raised after subscription are handled by onErrorReturn instead, so the two kinds of
            // failure can end in different ErrorResponse types.
            Single.just(Failure(SendInvitationMessageErrorResponse.MessageNotSent(cause = e)))
        }
    }

    /**
     * NoInternet keeps its own response and BadRequest becomes MessageNotSent. Any other
     * CustomError falls to ErrorResponse.Unexpected.
     */
    private fun mapError(e: CustomError): ErrorResponse = when (e) {
        is NoInternet -> ErrorResponse.NoInternet(e)
        is BadRequest -> SendInvitationMessageErrorResponse.MessageNotSent(e)
        else -> ErrorResponse.Unexpected(e)
    }
}
