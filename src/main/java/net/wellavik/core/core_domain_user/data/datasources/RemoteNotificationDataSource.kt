/*
 * Contract for reading a user's remote notification settings and pushing notification updates,
 * both as suspending calls keyed by user ID.
 */
package net.wellavik.core.core_domain_user.data.datasources

import net.wellavik.core.core_domain_user.data.entities.notifications.RemoteNotificationsUserSettings
import net.wellavik.core.core_domain_user.domain.entities.notification.Updates

interface RemoteNotificationDataSource {
    suspend fun getNotifications(userId: String): RemoteNotificationsUserSettings
    suspend fun updateNotifications(updates: Updates, userId: String)
}
