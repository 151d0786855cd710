/*
 * Sends an internal tracking through the repository and converts its error into the ErrorResponse
 * that callers receive.
 */
package net.wellavik.core.core_domain_tracking.usecases.sendinternaltracking

import io.reactivex.Single
import net.wellavik.core.core_domain_tracking.domain.entities.SendInternalTrackingsInput
import net.wellavik.core.core_domain_tracking.domain.repositories.TrackingRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success

class SendInternalTrackingUseCaseImpl(
    private val repository: TrackingRepository
) : SendInternalTrackingUseCase {

    /**
     * Success passes through unchanged. A Failure whose error is NoInternet becomes
     * ErrorResponse.NoInternet, and any other error becomes ErrorResponse.Unexpected. Both wrap
     * the original, so its detail survives, unlike in the review send.
     */
    override fun invoke(input: SendInternalTrackingsInput): Single<Result<Boolean, ErrorResponse>> =
        repository.sendInternalTracking(input).map { result ->
            when (result) {
                is Success -> result
                is Failure -> Failure(if (result.error is NoInternet) ErrorResponse.NoInternet(result.error) else ErrorResponse.Unexpected(result.error))
            }
        }
}
