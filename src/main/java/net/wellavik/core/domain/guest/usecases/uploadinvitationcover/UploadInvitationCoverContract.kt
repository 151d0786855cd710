/*
 * Declares the contract for uploading an invitation cover image from a local File, with a Result
 * of String on success. Its one error, CoverNotUploaded, takes only a CustomError as its cause.
 */
package net.wellavik.core.domain.guest.usecases.uploadinvitationcover

import java.io.File
import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.CustomError

sealed class UploadInvitationCoverErrorResponse(cause: Throwable?) : ErrorResponse(cause) {
    class CoverNotUploaded(cause: CustomError) : UploadInvitationCoverErrorResponse(cause)
}

interface UploadInvitationCoverContract {
    /**
     * Emits the uploaded cover's URL.
     */
    fun execute(imageFile: File): Single<Result<String, ErrorResponse>>
}
