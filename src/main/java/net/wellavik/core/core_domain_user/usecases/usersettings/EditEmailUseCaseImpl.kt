/*
 * Edits an email by calling SettingsRepository.getUserSettingsCookies with the user id and email
 * and returning its UserSettingsCookies. Failures are rethrown as an ErrorResponse.
 */
package net.wellavik.core.core_domain_user.usecases.usersettings

import net.wellavik.core.core_domain_user.domain.repositories.SettingsRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.NoInternet

internal class EditEmailUseCaseImpl(
    private val repository: SettingsRepository
) :EditEmailUseCase {

    /**
     * The try block's value is returned directly. The catch branch never completes normally, so it
     * does not affect the inferred type.
     */
    override suspend operator fun invoke(userId: String, email: String) =
        try {
            repository.getUserSettingsCookies(userId, email)
        } catch (e: Throwable) { throw e.toErrorResponse() }


    fun Throwable.toErrorResponse(): ErrorResponse = when(this){
        is NoInternet -> ErrorResponse.NoInternet(this)
        else -> ErrorResponse.Unexpected(this)
    }
}
