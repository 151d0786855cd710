/*
 * Carries an optional reason and password for deactivating an account.
 */
package net.wellavik.core.core_domain_user.domain.entities.settings

class DeactivateAccount(
    val reason: String? = null,
    val password: String? = null
)
