/*
 * Declares the domain upload of one file into a conversation, answering with an AttachmentEntity
 * or a CustomError. AttachmentRepository implements it.
 */
package net.wellavik.core.core_domain_messages.domain.repositories

import io.reactivex.Single
import java.io.File
import net.wellavik.core.core_domain_messages.domain.entities.AttachmentEntity
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface AttachmentDomainRepository {
    fun uploadAttachment(conversationId: Int, file: File): Single<Result<AttachmentEntity, CustomError>>
}
