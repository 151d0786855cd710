/*
 * Declares the deal operations the use cases depend on, each a Single of a Result with CustomError
 * failures.
 */
package net.wellavik.core.core_domain_deal.domain.repositories

import io.reactivex.Single
import net.wellavik.core.core_domain_deal.domain.entities.DealsResponseEntity
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface DealsRepository {
    fun getAllDeals(): Single<Result<DealsResponseEntity, CustomError>>

    /**
     * SubscribeDealsUseCaseImpl always passes a one-element list.
     */
    fun subscribeDeals(dealIds: List<Int>): Single<Result<Any, CustomError>>
}
