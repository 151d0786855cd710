/*
 * Declares a suspending email edit for a user id that returns a UserSettingsCookies value.
 */
package net.wellavik.core.core_domain_user.usecases.usersettings

import net.wellavik.core.core_domain_user.domain.entities.settings.UserSettingsCookies

interface EditEmailUseCase {
    suspend operator fun invoke(userId: String, email: String) : UserSettingsCookies
}
