/*
 * Adapts the remote notification data source to the notification settings repository contract.
 * Reads are converted into NotificationsUserSettings through JsonConverter's convert. Updates go
 * straight to the data source with no conversion and no returned result.
 */
package net.wellavik.core.core_domain_user.data.repositories

import net.wellavik.core.core_domain_user.data.datasources.RemoteNotificationDataSource
import net.wellavik.core.core_domain_user.domain.entities.notification.NotificationsUserSettings
import net.wellavik.core.core_domain_user.domain.entities.notification.Updates
import net.wellavik.core.core_domain_user.domain.repositories.NotificationSettingsRepository
import net.wellavik.libraries.base.interfaces.JsonConverter

class NotificationRepositoryImpl(
    private val remoteDS: RemoteNotificationDataSource,
) : NotificationSettingsRepository,
    JsonConverter {
    override suspend fun getNotificationSettings(userId: String): NotificationsUserSettings =
        remoteDS
            .getNotifications(userId)
            .convert(NotificationsUserSettings::class)

    /**
     * The arguments keep their order when handed to updateNotifications: the updates first and
     * userId second.
     */
    override suspend fun updateNotificationSettings(
        notifications: Updates,
        userId: String,
    ) {
        remoteDS.updateNotifications(notifications, userId)
    }
}
