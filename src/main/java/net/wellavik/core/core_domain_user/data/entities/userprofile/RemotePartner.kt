/*
 * Partner of the user, with a name, an email and an optional avatar.
 */
package net.wellavik.core.core_domain_user.data.entities.userprofile

class RemotePartner(
    val name: String? = null,
    val email: String? = null,
    val avatar: RemoteAvatar? = null
)
