package net.wellavik.core.core_domain_user.domain.entities.userprofile

/**
 * The roles a user can hold; value is the role id the API sends and expects.
 */
enum class UserRoleType(val value: String) {
    BRIDE("1"),
    GROOM("2"),
    GUESTS("3"),
    OTHER("4")
}
