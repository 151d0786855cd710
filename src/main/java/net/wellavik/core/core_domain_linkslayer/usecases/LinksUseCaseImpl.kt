/*
 * Checks an action through the repository and passes a success through as is, whether its Boolean
 * is true or false. Failures keep only two shapes. Offline becomes ErrorResponse.NoInternet, and
 * everything else becomes ErrorResponse.Unexpected, each holding the original error.
 */
package net.wellavik.core.core_domain_linkslayer.usecases

import io.reactivex.Single
import net.wellavik.core.core_domain_linkslayer.repositories.LinksRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success

class LinksUseCaseImpl(
    private val repository: LinksRepository
) : LinksUseCase {

    override fun invoke(action: String): Single<Result<Boolean, ErrorResponse>> =
        repository.checkLink(action).map { result ->
            when (result) {
                is Success -> result
                is Failure -> Failure(if (result.error is NoInternet) ErrorResponse.NoInternet(result.error) else ErrorResponse.Unexpected(result.error))
            }
        }
}
