package net.wellavik.planner.features.vendor_search.data

import io.reactivex.Single
import net.wellavik.planner.features.vendor_search.models.SearchVendorItem
import retrofit2.http.GET
import retrofit2.http.Query

interface VendorSearchApi {
    /**
     * The vendors of the category whose name contains [query].
     */
    @GET("vendors/search")
    fun searchVendors(@Query("categoryId") categoryId: Int, @Query("query") query: String): Single<List<SearchVendorItem>>
}
