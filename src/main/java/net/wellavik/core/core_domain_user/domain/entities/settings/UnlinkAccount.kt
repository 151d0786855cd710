/*
 * Identifies the account to unlink by its required integer id.
 */
package net.wellavik.core.core_domain_user.domain.entities.settings

class UnlinkAccount(
    val accountId: Int
)
