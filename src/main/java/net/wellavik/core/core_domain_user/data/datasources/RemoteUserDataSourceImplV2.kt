/*
 * Implements the V2 user profile contract over a lazily created HTTP service. Both fetches and
 * saves throw NoInternet when the device is found offline after the request returns.
 */
package net.wellavik.core.core_domain_user.data.datasources

import net.wellavik.core.core_domain_user.data.entities.userprofile.RemoteUserProfileV2
import net.wellavik.core.core_domain_user.data.services.UserProfileApi
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient

class RemoteUserDataSourceImplV2(
    private val httpClient: HttpClient,
    private val apiUrl: String,
    private val networkManager: NetworkManager
) : RemoteUserDataSourceV2, JsonConverter {
    private val userProfileService: UserProfileApi by lazy {
        //initialize the API using the httpClient
        httpClient.createService(UserProfileApi::class.java, apiUrl)
    }

    override suspend fun getUserProfile(userId: String): RemoteUserProfileV2 {
        return userProfileService.getUserProfile(userId).returnIfOnline()
    }

    /**
     * The update call's return value passes the connectivity check but is then discarded, so
     * callers learn of offline state only through the exception.
     */
    override suspend fun saveUserProfile(userId: String, fields: UpdateUserFields) {
        userProfileService.updateUserProfile(userId, fields).returnIfOnline()
    }

    /**
     * Generic so the same check applies to any service return type.
     */
    private fun <T> T.returnIfOnline(): T {
        if (networkManager.isOnline()) return this else throw NoInternet()
    }
}
