/*
 * Reads a user profile from the remote V2 data source and converts it into UserProfileV2 with
 * JsonConverter's convert. Writes pass the userId and the UpdateUserFields sub-document to
 * saveUserProfile unchanged.
 */
package net.wellavik.core.core_domain_user.data.repositories

import net.wellavik.core.core_domain_user.data.datasources.RemoteUserDataSourceV2
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserProfileV2
import net.wellavik.core.core_domain_user.domain.repositories.UserProfileRepository
import net.wellavik.libraries.base.interfaces.JsonConverter

class UserRepositoryImplV2(private val remoteDS: RemoteUserDataSourceV2) :
    UserProfileRepository,
    JsonConverter {

    override suspend fun getUserProfile(userId: String): UserProfileV2 {
        return remoteDS.getUserProfile(userId).convert(UserProfileV2::class)
    }

    /**
     * The expression body makes the return type whatever saveUserProfile returns, with nothing
     * added here.
     */
    override suspend fun updateUserProfile(userId: String, subDocument: UpdateUserFields) =
        remoteDS.saveUserProfile(userId, subDocument)
}
