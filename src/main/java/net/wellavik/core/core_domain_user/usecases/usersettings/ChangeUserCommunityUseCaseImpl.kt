/*
 * Changes community settings by handing the user id and CommunitySettings to
 * SettingsRepository.updateCommunitySettings. Any throwable from that call is converted to an
 * ErrorResponse and rethrown, so nothing else escapes.
 */
package net.wellavik.core.core_domain_user.usecases.usersettings

import net.wellavik.core.core_domain_user.domain.entities.settings.CommunitySettings
import net.wellavik.core.core_domain_user.domain.repositories.SettingsRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.NoInternet

class ChangeUserCommunityUseCaseImpl(
    private val repository: SettingsRepository
) : ChangeUserCommunityUseCase {

    override suspend fun invoke(userId: String, settings: CommunitySettings) {
        try {
            repository.updateCommunitySettings(userId, settings)
        } catch (e: Throwable) {
            throw e.toErrorResponse()
        }
    }

    /**
     * NoInternet is matched first. Any other throwable becomes ErrorResponse.Unexpected wrapping
     * the original.
     */
    fun Throwable.toErrorResponse(): ErrorResponse = when (this) {
        is NoInternet -> ErrorResponse.NoInternet(this)
        else -> ErrorResponse.Unexpected(this)
    }
}
