/*
 * Holds two nullable community-message permission flags that compare by value as a data class.
 */
package net.wellavik.core.core_domain_user.domain.entities.settings

data class CommunityMessages (
    val canReceiveMassiveWallMessages: Boolean? = null,
    val canReceiveMessagesFromPublicCommunity: Boolean? = null
)
