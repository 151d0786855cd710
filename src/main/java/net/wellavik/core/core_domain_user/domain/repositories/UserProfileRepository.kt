/*
 * Declares a suspending read of a user's profile by id and a suspending write of chosen fields
 * through an UpdateUserFields value.
 */
package net.wellavik.core.core_domain_user.domain.repositories

import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserProfileV2

interface UserProfileRepository {
    suspend fun getUserProfile(userId: String): UserProfileV2
    suspend fun updateUserProfile(userId: String, fields: UpdateUserFields)
}
