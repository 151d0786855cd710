/*
 * Declares suspending reads and writes of a user's notification settings, keyed by user id, with
 * changes passed as an Updates value.
 */
package net.wellavik.core.core_domain_user.domain.repositories

import net.wellavik.core.core_domain_user.domain.entities.notification.NotificationsUserSettings
import net.wellavik.core.core_domain_user.domain.entities.notification.Updates

interface NotificationSettingsRepository {
    suspend fun getNotificationSettings(userId: String): NotificationsUserSettings
    suspend fun updateNotificationSettings(updates: Updates, userId: String)
}
