/*
 * Wraps a profile User, which stays null when none is given.
 */
package net.wellavik.core.core_domain_user.domain.entities.userprofile

class UserProfileV2(

    val user: User? = null

)
