/*
 * Wraps a required, non-null CommunityMessages that holds the community message flags.
 */
package net.wellavik.core.core_domain_user.domain.entities.settings

class CommunitySettings(
    val communityMessages: CommunityMessages
)
