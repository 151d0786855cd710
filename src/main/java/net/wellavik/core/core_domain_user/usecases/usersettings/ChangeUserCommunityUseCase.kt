/*
 * Declares a suspending update of one user's CommunitySettings that returns no value.
 */
package net.wellavik.core.core_domain_user.usecases.usersettings

import net.wellavik.core.core_domain_user.domain.entities.settings.CommunitySettings

interface ChangeUserCommunityUseCase {
    suspend operator fun invoke(userId: String, settings: CommunitySettings)
}
