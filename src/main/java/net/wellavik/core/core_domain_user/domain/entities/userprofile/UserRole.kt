package net.wellavik.core.core_domain_user.domain.entities.userprofile

/**
 * A role the user can pick: id is a UserRoleType value, description its label.
 */
data class UserRole(
    val id: String,
    val description: String
)
