/*
 * Holds a partner's name, email and avatar, each optional and null by default.
 */
package net.wellavik.core.core_domain_user.domain.entities.userprofile

class Partner(
    val name: String? = null,
    val email: String? = null,
    val avatar: Avatar? = null
)
