/*
 * Wraps a single required email string, which is non-null, unlike Settings.email.
 */
package net.wellavik.core.core_domain_user.domain.entities.settings

class Email(
    val email: String
)
