/*
 * Describes an account by an optional id, email and name, all null by default.
 */
package net.wellavik.core.core_domain_user.domain.entities.settings

class Account(
    val id: Int? = null,
    val email: String? = null,
    val name: String? = null
)
