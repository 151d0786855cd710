/*
 * Declares the deals server calls: fetching the deal list and opting in to deals by id.
 */
package net.wellavik.core.core_domain_deal.data.datasources.remote

import io.reactivex.Single
import net.wellavik.core.core_domain_deal.data.datasources.remote.model.RemoteDealsResponseEntity
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface RemoteDealsDataSource {
    fun fetchDeals(): Single<Result<RemoteDealsResponseEntity, CustomError>>

    /**
     * Takes a list, so several deals can be opted in at once. The success value is untyped.
     */
    fun optInDeals(dealIds: List<Int>): Single<Result<Any, CustomError>>
}
