/*
 * Retrofit endpoints of the keep-searching card: getCard loads the whole card, and getVendors
 * loads one category's vendors, with the category in the path and thumbId as a query.
 */
package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingCard
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingVendors
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface KeepSearchingVendorsService {
    @GET("home/keep-searching")
    fun getCard(): Single<KeepSearchingCard>

    @GET("home/keep-searching/{categoryId}")
    fun getVendors(@Path("categoryId") categoryId: String, @Query("thumbId") thumbId: String): Single<KeepSearchingVendors>
}
