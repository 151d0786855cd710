/*
 * Checks user settings by mapping the repository's Single result: any success becomes
 * Success(true), and a CustomError failure is turned into an ErrorResponse by toErrorResponse.
 */
package net.wellavik.core.core_domain_user.usecases.usersettings

import io.reactivex.Single
import net.wellavik.core.core_domain_user.domain.repositories.SettingsRepository
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success

/**
 * Links the account of the given email to the user. A server error comes back as a
 * UserSettingsError.CauseError carrying it.
 */
internal class ValidateUserSettingsUseCaseImpl(
    private val repository: SettingsRepository
) : ValidateUserSettingsUseCase {

    /**
     * The repository's success value is dropped, so callers learn only that the call succeeded.
     */
    override operator fun invoke(userId: String, value: String): Single<Result<Boolean, ErrorResponse>> =
        repository.observeUserSettings(userId, value).map { result ->
            when (result) {
                is Success -> Success(true)
                is Failure -> Failure(result.error.toErrorResponse())
            }
        }

    /**
     * NoInternet maps to ErrorResponse.NoInternet; every other CustomError is wrapped in
     * UserSettingsError.CauseError.
     */
    private fun CustomError.toErrorResponse(): ErrorResponse = when (this) {
        is NoInternet -> ErrorResponse.NoInternet(this)
        else -> UserSettingsError.CauseError(this)
    }
}
