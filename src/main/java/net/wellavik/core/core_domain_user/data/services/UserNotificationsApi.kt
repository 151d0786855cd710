/*
 * Reads and patches a user's notification settings through Retrofit, both keyed by the userId path
 * segment. The GET decodes straight into RemoteNotificationsUserSettings.
 */
package net.wellavik.core.core_domain_user.data.services

import net.wellavik.core.core_domain_user.data.entities.notifications.RemoteNotificationsUserSettings
import net.wellavik.core.core_domain_user.domain.entities.notification.Updates
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path

internal interface UserNotificationsApi {

    @GET("{userId}/notifications")
    suspend fun getNotificationSettings(
        @Path("userId") userId: String
    ): RemoteNotificationsUserSettings

    /**
     * Returns Response<Unit>, so an HTTP error status comes back as a value for the caller to
     * check instead of being thrown.
     */
    @PATCH("{userId}/notifications")
    suspend fun updateNotificationSettings(
        @Body updates: Updates,
        @Path("userId") userId: String
    ): Response<Unit>
}
