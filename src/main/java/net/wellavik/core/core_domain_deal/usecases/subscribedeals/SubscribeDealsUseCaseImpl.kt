/*
 * Opts in to a single deal by wrapping its id in a one-element list for the repository, which
 * accepts many. A success passes through unchanged. Offline becomes ErrorResponse.NoInternet, and
 * any other failure becomes SubscribeDealsError.Generic with the original error as its cause.
 */
package net.wellavik.core.core_domain_deal.usecases.subscribedeals

import io.reactivex.Single
import net.wellavik.core.core_domain_deal.domain.repositories.DealsRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success

class SubscribeDealsUseCaseImpl(
    private val repository: DealsRepository
) : SubscribeDealsUseCase {

    override fun execute(dealId: Int): Single<Result<Any, ErrorResponse>> =
        repository.subscribeDeals(listOf(dealId)).map { result ->
            when (result) {
                is Success -> result
                is Failure -> Failure(if (result.error is NoInternet) ErrorResponse.NoInternet(result.error) else SubscribeDealsError.Generic(result.error))
            }
        }
}
