/*
 * Contract for reading a user's notification settings by id, suspending until they are returned.
 */
package net.wellavik.core.core_domain_user.usecases.notificationssettings

import net.wellavik.core.core_domain_user.domain.entities.notification.NotificationsUserSettings

public interface GetNotificationsSettingsUseCase {
    public suspend operator fun invoke(userId: String): NotificationsUserSettings
}
