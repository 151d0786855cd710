/*
 * Contract for applying a set of notification setting updates to a given user.
 */
package net.wellavik.core.core_domain_user.usecases.notificationssettings

import net.wellavik.core.core_domain_user.domain.entities.notification.Updates

public interface UpdateNotificationsSettingsUseCase {
    public suspend operator fun invoke(updates: Updates, userId: String)
}
