/*
 * Avatar data: a hex color string, an initial and an image reference, all nullable.
 */
package net.wellavik.core.core_domain_user.data.entities.userprofile

class RemoteAvatar(
    val colorHex: String? = null,
    val initial: String? = null,
    val image: String? = null
)
