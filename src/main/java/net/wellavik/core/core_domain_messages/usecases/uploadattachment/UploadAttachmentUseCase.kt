/*
 * Uploads one file into a conversation through AttachmentDomainRepository and returns the stored
 * AttachmentEntity, with failures as ErrorResponse.
 */
package net.wellavik.core.core_domain_messages.usecases.uploadattachment

import java.io.File
import io.reactivex.Single
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.core.core_domain_messages.domain.entities.AttachmentEntity
import net.wellavik.core.core_domain_messages.domain.repositories.AttachmentDomainRepository

interface UploadAttachmentContract {
    fun execute(conversationId: Int, file: File): Single<Result<AttachmentEntity, ErrorResponse>>
}

class UploadAttachmentUseCase(private val repository: AttachmentDomainRepository) : UploadAttachmentContract {
    override fun execute(conversationId: Int, file: File) =
        repository.uploadAttachment(conversationId, file).toResponse()
}
