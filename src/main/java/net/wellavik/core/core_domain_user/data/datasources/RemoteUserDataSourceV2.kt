/*
 * Contract for the V2 user profile: fetching a user's remote profile by ID and saving a set of
 * updated fields.
 */
package net.wellavik.core.core_domain_user.data.datasources

import net.wellavik.core.core_domain_user.data.entities.userprofile.RemoteUserProfileV2
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields

interface RemoteUserDataSourceV2 {
    suspend fun getUserProfile(userId: String): RemoteUserProfileV2
    suspend fun saveUserProfile(userId: String, fields: UpdateUserFields)
}
