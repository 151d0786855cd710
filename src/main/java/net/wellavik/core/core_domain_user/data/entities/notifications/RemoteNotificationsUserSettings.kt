/*
 * Pairs an optional email address with the full nullable notification settings tree.
 */
package net.wellavik.core.core_domain_user.data.entities.notifications

class RemoteNotificationsUserSettings(
    val email: String? = null,
    val notifications: RemoteNotificationsSettings? = null
)
