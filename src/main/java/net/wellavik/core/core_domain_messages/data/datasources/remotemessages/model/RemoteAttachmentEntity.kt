package net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model

/**
 * A file attached to a message; id is what sendMessage sends back in attachmentIds[].
 */
class RemoteAttachmentEntity(
    val id: String? = null,

    val name: String? = null,

    val url: String? = null
)
