/*
 * Loads a user's notification settings from the repository and returns them directly. Any
 * throwable is rethrown as an ErrorResponse, so callers catch one exception type rather than
 * unpacking a Result.
 */
package net.wellavik.core.core_domain_user.usecases.notificationssettings

import net.wellavik.core.core_domain_user.domain.entities.notification.NotificationsUserSettings
import net.wellavik.core.core_domain_user.domain.repositories.NotificationSettingsRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.NoInternet

public class GetNotificationsSettingsUseCaseImpl(
    private val repository: NotificationSettingsRepository,
) : GetNotificationsSettingsUseCase {

    override suspend fun invoke(userId: String): NotificationsUserSettings {
        return try {
            repository.getNotificationSettings(userId)
        } catch (e: Throwable) {
            // Every throwable is caught, cancellation included, and rethrown as the ErrorResponse
            // that wraps it.
            throw e.toErrorResponse()
        }
    }

    /**
     * NoInternet maps to its own case, and anything else becomes Unexpected.
     */
    private fun Throwable.toErrorResponse(): ErrorResponse =
        when (this) {
            is NoInternet -> ErrorResponse.NoInternet(this)
            else -> ErrorResponse.Unexpected(this)
        }
}
