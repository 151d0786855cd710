/*
 * Sends an invitation through InvitationRepository and turns its Result into one whose error side
 * is an ErrorResponse. The input is converted to InvitationInfoInput by the JsonConverter convert
 * call. An error signalled by the Single is folded into a Failure wrapping UnexpectedError before
 * the map step, so that error also goes through mapError.
 */
package net.wellavik.core.domain.guest.usecases.sendinvitation

import io.reactivex.Single
import net.wellavik.core.domain.guest.domain.entities.inputs.InvitationInfoInput
import net.wellavik.core.domain.guest.domain.repositories.InvitationRepository
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.classes.UnexpectedError
import net.wellavik.libraries.base.interfaces.JsonConverter

class SendInvitationUseCase(private val invitationRepository: InvitationRepository) : SendInvitationContract, JsonConverter {

    /**
     * onErrorReturn comes before map so that stream errors reach mapError too. A Success passes
     * through unchanged with its Boolean value.
     */
    override fun execute(input: SendInvitationInput): Single<Result<Boolean, ErrorResponse>> =
        invitationRepository.sendInvitation(input.convert(InvitationInfoInput::class))
            .onErrorReturn { Failure(UnexpectedError(it)) }
            .map { result: Result<Boolean, CustomError> ->
                when (result) {
                    is Success -> result
                    is Failure -> Failure(mapError((result.error)))
                }
            }

    /**
     * Only NoInternet keeps its own response. Any other error, including the UnexpectedError from
     * a failed stream, is reported as InvitationNotSent.
     */
    private fun mapError(e: CustomError): ErrorResponse = when (e) {
        is NoInternet -> ErrorResponse.NoInternet(e)
        else -> SendInvitationErrorResponse.InvitationNotSent(e)
    }
}
