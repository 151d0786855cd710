/*
 * Sends a user's notification setting updates to the repository and returns nothing on success.
 * Any throwable from the repository is rethrown as an ErrorResponse: NoInternet maps to its own
 * case and everything else to Unexpected.
 */
package net.wellavik.core.core_domain_user.usecases.notificationssettings

import net.wellavik.core.core_domain_user.domain.entities.notification.Updates
import net.wellavik.core.core_domain_user.domain.repositories.NotificationSettingsRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.NoInternet

public class UpdateNotificationsSettingsUseCaseImpl(
    private val repository: NotificationSettingsRepository,
) : UpdateNotificationsSettingsUseCase {

    override suspend operator fun invoke(updates: Updates, userId: String) {
        try {
            repository.updateNotificationSettings(updates, userId)
        } catch (e: Throwable) {
            // Cancellation is caught here as well, so it is rethrown as Unexpected.
            throw e.toErrorResponse()
        }
    }

    private fun Throwable.toErrorResponse(): ErrorResponse =
        when (this) {
            is NoInternet -> ErrorResponse.NoInternet(this)
            else -> ErrorResponse.Unexpected(this)
        }
}
