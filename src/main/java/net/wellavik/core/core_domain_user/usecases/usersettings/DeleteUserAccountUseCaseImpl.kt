/*
 * Deletes an account by passing the user id, password and beatlesToken to
 * SettingsRepository.updateUserSettingsCookies. It returns nothing on success, and any failure is
 * rethrown as an ErrorResponse.
 */
package net.wellavik.core.core_domain_user.usecases.usersettings

import net.wellavik.core.core_domain_user.domain.repositories.SettingsRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.NoInternet

internal class DeleteUserAccountUseCaseImpl(
    private val repository: SettingsRepository
) : DeleteUserAccountUseCase {

    override suspend operator fun invoke(userId: String, password: String, beatlesToken: String) {
        try {
            repository.updateUserSettingsCookies(userId, password, beatlesToken)
        } catch (e: Throwable) {
            throw e.toErrorResponse()
        }
    }

    /**
     * Classifies the caught throwable: NoInternet becomes ErrorResponse.NoInternet, and everything
     * else becomes ErrorResponse.Unexpected.
     */
    fun Throwable.toErrorResponse(): ErrorResponse = when (this) {
        is NoInternet -> ErrorResponse.NoInternet(this)
        else -> ErrorResponse.Unexpected(this)
    }
}
