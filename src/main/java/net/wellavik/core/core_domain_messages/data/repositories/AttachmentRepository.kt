/*
 * Turns the remote upload result into the domain AttachmentEntity by converting the
 * RemoteAttachmentEntity with JsonConverter's convert. The Single and Result shape is otherwise
 * kept as the remote source returned it.
 */
package net.wellavik.core.core_domain_messages.data.repositories

import io.reactivex.Single
import java.io.File
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.RemoteAttachmentsApi
import net.wellavik.core.core_domain_messages.domain.entities.AttachmentEntity
import net.wellavik.core.core_domain_messages.domain.repositories.AttachmentDomainRepository
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapValue
import net.wellavik.libraries.base.interfaces.JsonConverter

class AttachmentRepository(private val remote: RemoteAttachmentsApi) : AttachmentDomainRepository, JsonConverter {

    override fun uploadAttachment(conversationId: Int, file: File): Single<Result<AttachmentEntity, CustomError>> =
        remote.uploadAttachment(conversationId, file).map { result -> result.mapValue { it.convert(AttachmentEntity::class) } }
}
