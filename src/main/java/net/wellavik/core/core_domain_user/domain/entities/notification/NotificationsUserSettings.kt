/*
 * Pairs an optional email string with the nested notification settings, both null by default.
 */
package net.wellavik.core.core_domain_user.domain.entities.notification

class NotificationsUserSettings(
    val email: String? = null,
    val notifications: NotificationSettings? = null
)
