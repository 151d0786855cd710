package net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model

/**
 * One page of a folder's conversations, with the unread count across the inbox.
 */
class RemoteInboxEntity(
    val conversations: List<RemoteConversationEntity>? = null,

    val page: Int? = null,

    val totalPages: Int? = null,

    val unread: Int? = null
)
