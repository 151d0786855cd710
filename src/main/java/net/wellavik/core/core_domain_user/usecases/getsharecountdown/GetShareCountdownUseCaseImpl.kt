/*
 * Fetches the share countdown from the repository and hands it back in a Result whose error side
 * is ErrorResponse instead of the repository's CustomError. A success value is passed through
 * unchanged in a new Success, while a failure is translated by the private mapper below.
 */
package net.wellavik.core.core_domain_user.usecases.getsharecountdown

import net.wellavik.core.core_domain_user.domain.entities.sharecountdown.ShareCountdown
import net.wellavik.core.core_domain_user.domain.repositories.ShareCountdownRepository
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success

internal class GetShareCountdownUseCaseImpl(
    private val repository: ShareCountdownRepository,
) : GetShareCountdownUseCase {

    override suspend fun execute(): Result<ShareCountdown, ErrorResponse> =
        when (val result = repository.getShareCountdown()) {
            is Failure -> Failure(result.error.toErrorResponse())
            is Success -> Success(result.value)
        }

    /**
     * A NoInternet error becomes ErrorResponse.NoInternet, and every other CustomError subtype
     * falls into Unexpected, which wraps the original.
     */
    private fun CustomError.toErrorResponse(): ErrorResponse =
        when (this) {
            is NoInternet -> ErrorResponse.NoInternet(this)
            else -> ErrorResponse.Unexpected(this)
        }
}
