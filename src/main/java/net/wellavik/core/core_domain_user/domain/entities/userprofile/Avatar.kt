/*
 * Holds an avatar's colour hex string, initial and image, each null by default.
 */
package net.wellavik.core.core_domain_user.domain.entities.userprofile

class Avatar (

    val colorHex: String? = null,
    val initial: String? = null,
    val image: String? = null

)
