/*
 * Loads all deals through the repository and converts the domain entity to the caller's class with
 * JsonConverter. When offline, the failure becomes ErrorResponse.NoInternet. Any other failure
 * becomes GetAllDealsError.Generic, holding the original error as its cause.
 */
package net.wellavik.core.core_domain_deal.usecases.getalldeals

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.core_domain_deal.domain.repositories.DealsRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.NoInternet
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.JsonConverter

class GetAllDealsUseCaseImpl(
    private val repository: DealsRepository
) : GetAllDealsUseCase, JsonConverter {

    override fun <T : Any> execute(clazz: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.getAllDeals().map { result ->
            when (result) {
                is Success -> Success(result.value.convert(clazz))
                is Failure -> Failure(if (result.error is NoInternet) ErrorResponse.NoInternet(result.error) else GetAllDealsError.Generic(result.error))
            }
        }
}
