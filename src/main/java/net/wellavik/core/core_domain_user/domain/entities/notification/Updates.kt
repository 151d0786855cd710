/*
 * Groups push and email notification settings, both optional and null by default.
 */
package net.wellavik.core.core_domain_user.domain.entities.notification

data class Updates (
    val pushNotifications: PushNotifications? = null,
    val emailNotifications: EmailNotifications? = null
)
