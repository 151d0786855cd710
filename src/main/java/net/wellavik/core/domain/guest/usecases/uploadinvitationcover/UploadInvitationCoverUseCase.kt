/*
 * Uploads an image file as an invitation cover and returns the URL the repository reports for it.
 * The repository answers with a UrlEntity, and on success only its url string is kept, so callers
 * get Result<String, ErrorResponse>. Errors emitted by the Single are wrapped as UnexpectedError
 * and then mapped along with the repository's own failures.
 */
package net.wellavik.core.domain.guest.usecases.uploadinvitationcover

import io.reactivex.Single
import java.io.File
import net.wellavik.core.domain.guest.domain.entities.common.UrlEntity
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

class UploadInvitationCoverUseCase(private val invitationRepository: InvitationRepository) : UploadInvitationCoverContract, JsonConverter {
    override fun execute(imageFile: File): Single<Result<String, ErrorResponse>> =
        invitationRepository.uploadInvitationCover(imageFile)
            .onErrorReturn { Failure(UnexpectedError(it)) }
            .map { result: Result<UrlEntity, CustomError> ->
                when (result) {
                    is Success -> Success(result.value.url)
                    is Failure -> Failure(mapError(result.error))
                }
            }

    /**
     * Only BadRequest is reported as CoverNotUploaded. NoInternet keeps its own response, and any
     * other error becomes ErrorResponse.Unexpected.
     */
    private fun mapError(e: CustomError): ErrorResponse = when (e) {
        is NoInternet -> ErrorResponse.NoInternet(e)
        is BadRequest -> UploadInvitationCoverErrorResponse.CoverNotUploaded(e)
        else -> ErrorResponse.Unexpected(e)
    }
}
