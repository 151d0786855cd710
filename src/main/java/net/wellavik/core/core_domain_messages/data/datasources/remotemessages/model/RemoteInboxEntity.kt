package net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model

/**
 * One page of a folder's conversations, with the mailbox's folders and the unread count across the
 * inbox.
 */
class RemoteInboxEntity(
    val conversations: List<RemoteConversationEntity>? = null,

    val page: Int? = null,

    val totalPages: Int? = null,

    val unread: Int? = null,

    val folders: List<Folder>? = null
) {
    class Folder(val id: Int? = null, val name: String? = null)
}
