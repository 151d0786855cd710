/*
 * Retrofit interface for the deals endpoints: a GET returning the wrapped deal list and a POST
 * opting into deals.
 */
package net.wellavik.core.core_domain_deal.data.datasources.remote

import io.reactivex.Single
import net.wellavik.core.core_domain_deal.data.datasources.remote.model.RemoteDealsResponseEntity
import net.wellavik.libraries.base.classes.PojoResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DealsApi {

    @GET("tools/main/deals")
    fun fetchDeals(): Single<Response<PojoResponse<RemoteDealsResponseEntity>>>

    /**
     * Each id becomes a repeated dealIds[] query parameter, so [3, 7] sends two; platform defaults
     * to 2.
     */
    @POST("tools/main/deals/optIn")
    fun optInDeal(
        @Query("dealIds[]") dealIds: List<Int>,
        @Query("platform") platform: Int = 2,
    ): Single<Response<Any>>
}
