/*
 * One Retrofit endpoint for the recommended-vendors card; Retrofit leaves a null thumbId or
 * categoryId out of the query.
 */
package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.domain.homescreen.recommendedvendors.RecommendedVendorsResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface RecommendedVendorsService {
    @GET("home/recommended-vendors")
    fun getCard(@Query("thumbId") thumbId: String?, @Query("categoryId") categoryId: String?): Single<RecommendedVendorsResponse>
}
