/*
 * Declares a suspending password change for a user id that returns a UserSettingsCookies value.
 */
package net.wellavik.core.core_domain_user.usecases.usersettings

import net.wellavik.core.core_domain_user.domain.entities.settings.UserSettingsCookies

interface ChangePasswordUseCase {
    suspend operator fun invoke(userId: String, password: String) : UserSettingsCookies
}
