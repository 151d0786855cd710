/*
 * Reports an experiment through the repository, mapping the repository's CustomError to
 * ErrorResponse the same way as internal tracking does.
 */
package net.wellavik.core.core_domain_tracking.usecases.trackexperimentinfo

import io.reactivex.Single
import net.wellavik.core.core_domain_tracking.domain.repositories.TrackingRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success

class TrackExperimentInfoUseCaseImpl(
    private val repository: TrackingRepository
) : TrackExperimentInfoUseCase {

    /**
     * A Failure holding NoInternet becomes ErrorResponse.NoInternet and any other becomes
     * ErrorResponse.Unexpected, each wrapping the original error; Success is returned untouched.
     */
    override fun invoke(experiment: String, value: String, type: String): Single<Result<Boolean, ErrorResponse>> =
        repository.sendExperimentInfo(experiment, value, type).map { result ->
            when (result) {
                is Success -> result
                is Failure -> Failure(if (result.error is NoInternet) ErrorResponse.NoInternet(result.error) else ErrorResponse.Unexpected(result.error))
            }
        }
}
