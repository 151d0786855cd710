/*
 * Backs the notification contract with a lazily built HTTP service and turns connectivity and HTTP
 * status into thrown errors. Reads return the service result directly, while updates receive a
 * Response<Unit> whose status is then checked. In both paths the online check runs after the
 * request has returned, and if the device is offline, NoInternet is thrown instead of the value.
 */
package net.wellavik.core.core_domain_user.data.datasources

import net.wellavik.core.core_domain_user.data.entities.notifications.RemoteNotificationsUserSettings
import net.wellavik.core.core_domain_user.data.services.UserNotificationsApi
import net.wellavik.core.core_domain_user.domain.entities.notification.Updates
import net.wellavik.libraries.base.classes.BadRequest
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.NotFound
import net.wellavik.libraries.base.classes.Unauthorized
import net.wellavik.libraries.base.classes.Unexpected
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient
import retrofit2.Response

class RemoteNotificationDataSourceImpl(
    private val httpClient: HttpClient,
    private val apiUrl: String,
    private val networkManager: NetworkManager
) : RemoteNotificationDataSource, JsonConverter {
    /**
     * Built on first access, so the HTTP client and URL are used only once a request is made.
     */
    private val notificationService: UserNotificationsApi by lazy {
        httpClient.createService(UserNotificationsApi::class.java, apiUrl)
    }

    override suspend fun getNotifications(userId: String): RemoteNotificationsUserSettings =
        notificationService.getNotificationSettings(userId).returnIfOnline()

    override suspend fun updateNotifications(updates: Updates, userId: String) =
        notificationService.updateNotificationSettings(updates, userId).handleResponseIfOnline()

    /**
     * On failure, the error body text, which may be null, becomes the message of a Throwable
     * passed to mapError; for example, a 401 with body "expired" is thrown as Unauthorized whose
     * cause has message "expired".
     */
    private fun Response<Unit>.checkResponse() =
        if (isSuccessful) Unit else throw errorBody()?.string().run {
            mapError(this@checkResponse.code(), Throwable(this))
        }

    private fun <T> T.returnIfOnline(): T {
        if (networkManager.isOnline()) return this else throw NoInternet()
    }

    private fun Response<Unit>.handleResponseIfOnline() {
        if (networkManager.isOnline()) checkResponse() else throw NoInternet()
    }

    /**
     * Only 400, 401 and 404 get specific errors; any other code, such as 500, becomes Unexpected.
     */
    private fun mapError(code: Int, throwable: Throwable): CustomError {
        return when (code) {
            400 -> BadRequest(cause = throwable)
            401 -> Unauthorized(cause = throwable)
            404 -> NotFound(cause = throwable)
            else -> Unexpected(cause = throwable)
        }
    }
}
