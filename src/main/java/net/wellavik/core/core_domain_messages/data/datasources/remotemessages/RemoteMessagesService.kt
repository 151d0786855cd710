/*
 * Implements RemoteAttachmentsApi by sending a file to the mailbox service built on coreApiUrl.
 * The file goes as an application/octet-stream body, and networkManager.call maps the answer's
 * response field to a RemoteAttachmentEntity.
 */
package net.wellavik.core.core_domain_messages.data.datasources.remotemessages

import io.reactivex.Single
import java.io.File
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model.RemoteAttachmentEntity
import net.wellavik.core.core_domain_messages.data.datasources.remotemessages.services.MailboxApi
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.call
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Uploads go to the core API with the file's bytes as the raw body.
 */
class RemoteMessagesService(
    private val httpClient: HttpClient,
    private val coreApiUrl: String,
    private val networkManager: NetworkManager
) : RemoteAttachmentsApi {

    override fun uploadAttachment(conversationId: Int, file: File): Single<Result<RemoteAttachmentEntity, CustomError>> =
        networkManager.call({
            httpClient.createService(MailboxApi::class.java, coreApiUrl)
                .uploadAttachments(conversationId, file.asRequestBody("application/octet-stream".toMediaType()))
                .firstOrError()
        }) { it!!.response }
}
