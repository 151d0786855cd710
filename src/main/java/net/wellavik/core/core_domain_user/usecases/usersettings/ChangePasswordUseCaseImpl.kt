/*
 * Changes a password by calling SettingsRepository.refreshUserSettingsCookies with the user id and
 * password and returning its UserSettingsCookies. Failures are rethrown as an ErrorResponse.
 */
package net.wellavik.core.core_domain_user.usecases.usersettings

import net.wellavik.core.core_domain_user.domain.repositories.SettingsRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.NoInternet

internal class ChangePasswordUseCaseImpl(
    private val repository: SettingsRepository
) : ChangePasswordUseCase {

    /**
     * With an expression body, the try block's value is the result. The catch branch always
     * throws, so the inferred return type comes from the repository call alone.
     */
    override suspend operator fun invoke(userId: String, password: String) =
        try {
            repository.refreshUserSettingsCookies(userId, password)
        } catch (e: Throwable) { throw e.toErrorResponse() }


    fun Throwable.toErrorResponse(): ErrorResponse = when(this){
        is NoInternet -> ErrorResponse.NoInternet(this)
        else -> ErrorResponse.Unexpected(this)
    }
}
