package net.wellavik.data.network.service.vendors

import io.reactivex.Single
import net.wellavik.data.network.models.vendors.FiltersExtendedResponse
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * The vendors API as the home module builds it.
 */
interface VendorService {
    /** The expanded filter groups of a vendor list, for its category and place. */
    @GET("directory/filters/extended")
    fun getExtendedFilters(@QueryMap query: Map<String, String>): Single<FiltersExtendedResponse>
}
