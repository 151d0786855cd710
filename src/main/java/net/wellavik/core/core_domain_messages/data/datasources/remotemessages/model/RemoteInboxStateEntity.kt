package net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model

/**
 * The inbox's unread count after a read state change.
 */
class RemoteInboxStateEntity(
    val unread: Int? = null
)
