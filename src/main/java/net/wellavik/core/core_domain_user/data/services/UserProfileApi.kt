/*
 * Fetches and patches a user profile through Retrofit, both keyed by the userId path segment. The
 * PATCH sends only the UpdateUserFields body.
 */
package net.wellavik.core.core_domain_user.data.services

import net.wellavik.core.core_domain_user.data.entities.userprofile.RemoteUserProfileV2
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path

internal interface UserProfileApi {

    @GET("{userId}")
    suspend fun getUserProfile(
        @Path("userId") userId: String
    ): RemoteUserProfileV2

    /**
     * Has no declared return type, so any reply body is ignored, and a non-2xx status surfaces as
     * a thrown HttpException.
     */
    @PATCH("{userId}")
    suspend fun updateUserProfile(
        @Path("userId") userId: String, @Body fields: UpdateUserFields
    )
}
