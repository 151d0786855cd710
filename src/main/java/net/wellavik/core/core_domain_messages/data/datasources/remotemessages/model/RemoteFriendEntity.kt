/*
 * Holds one friend as read from the mailbox friends call, with every field nullable.
 */
package net.wellavik.core.core_domain_messages.data.datasources.remotemessages.model

class RemoteFriendEntity(
    val id: Int? = null,

    val name: String? = null,

    val imageUrl: String? = null
)
