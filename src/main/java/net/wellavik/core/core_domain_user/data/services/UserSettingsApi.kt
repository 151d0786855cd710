/*
 * Groups the Retrofit calls for a user's account settings, each keyed by the userId path segment:
 * one GET for the settings, and PATCH calls that send a domain object as the request body. Calls
 * returning Response<Unit> leave status checks to the caller. The email and password updates
 * decode a cookies payload. Adding a linked account uses an RxJava Single instead of suspending.
 */
package net.wellavik.core.core_domain_user.data.services

import io.reactivex.Single
import net.wellavik.core.core_domain_user.data.entities.settings.RemoteSettings
import net.wellavik.core.core_domain_user.data.entities.settings.RemoteUserSettingsCookies
import net.wellavik.core.core_domain_user.domain.entities.settings.CommunitySettings
import net.wellavik.core.core_domain_user.domain.entities.settings.DeactivateAccount
import net.wellavik.core.core_domain_user.domain.entities.settings.Email
import net.wellavik.core.core_domain_user.domain.entities.settings.Password
import net.wellavik.core.core_domain_user.domain.entities.settings.UnlinkAccount
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path

internal interface UserSettingsApi {

    @GET("{userId}/settings")
    suspend fun getSettings(
        @Path("userId") userId: String
    ): RemoteSettings

    /**
     * Response<Unit> hands back the status without decoding a body, so a failed update does not
     * throw.
     */
    @PATCH("{userId}/communityMessages")
    suspend fun updateCommunitySettings(
        @Path("userId") userId: String,
        @Body settings: CommunitySettings
    ): Response<Unit>

    /**
     * Decodes the reply as RemoteUserSettingsCookies instead of a bare status, so a non-2xx status
     * throws instead of being returned.
     */
    @PATCH("{userId}/updateEmail")
    suspend fun updateEmail(
        @Path("userId") userId: String,
        @Body email: Email
    ): RemoteUserSettingsCookies

    @PATCH("{userId}/updatePassword")
    suspend fun updatePassword(
        @Path("userId") userId: String,
        @Body password: Password
    ): RemoteUserSettingsCookies

    @PATCH("{userId}/deactivateAccount")
    suspend fun deactivateAccount(
        @Path("userId") userId: String,
        @Body deactivate: DeactivateAccount
    ): Response<Unit>

    @PATCH("{userId}/unlinkAccount")
    suspend fun unlinkAccount(
        @Path("userId") userId: String,
        @Body unlink: UnlinkAccount
    ): Response<Unit>

    /**
     * Does not suspend: the request runs only when the returned Single is subscribed to, and
     * Response<Void> carries the status with no decoded body.
     */
    @PATCH("{userId}/linkAccountAdd")
    fun addLinkedAccount(
        @Path("userId") userId: String,
        @Body email: Email
    ): Single<Response<Void>>
}
