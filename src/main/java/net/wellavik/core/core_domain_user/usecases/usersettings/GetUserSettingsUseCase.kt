/*
 * Declares a suspending lookup of the Settings for one user id.
 */
package net.wellavik.core.core_domain_user.usecases.usersettings

import net.wellavik.core.core_domain_user.domain.entities.settings.Settings

interface GetUserSettingsUseCase {
    suspend operator fun invoke(userId: String) : Settings
}
