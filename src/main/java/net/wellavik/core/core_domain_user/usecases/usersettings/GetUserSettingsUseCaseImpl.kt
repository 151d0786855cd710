/*
 * Looks up settings by returning SettingsRepository.getSettings for the user id. Any thrown
 * failure is translated into an ErrorResponse subclass before it reaches the caller.
 */
package net.wellavik.core.core_domain_user.usecases.usersettings

import net.wellavik.core.core_domain_user.domain.repositories.SettingsRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.NoInternet

internal class GetUserSettingsUseCaseImpl(
    private val repository: SettingsRepository,
) : GetUserSettingsUseCase {

    override suspend operator fun invoke(userId: String) =
        try {
            repository.getSettings(userId)
        } catch (e: Throwable) {
            throw e.toErrorResponse()
        }

    /**
     * NoInternet maps to ErrorResponse.NoInternet. All other throwables are wrapped unchanged in
     * ErrorResponse.Unexpected.
     */
    fun Throwable.toErrorResponse(): ErrorResponse = when (this) {
        is NoInternet -> ErrorResponse.NoInternet(this)
        else -> ErrorResponse.Unexpected(this)
    }
}
