/*
 * Declares the remote upload of one file into a conversation. The answer is a Single carrying the
 * stored attachment entity or a CustomError.
 */
package net.wellavik.core.core_domain_messages.data.datasources.remotemessages

import io.reactivex.Single
import java.io.File
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model.RemoteAttachmentEntity
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface RemoteAttachmentsApi {
    fun uploadAttachment(conversationId: Int, file: File): Single<Result<RemoteAttachmentEntity, CustomError>>
}
