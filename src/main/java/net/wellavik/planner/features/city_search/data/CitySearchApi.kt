package net.wellavik.planner.features.city_search.data

import io.reactivex.Single
import net.wellavik.planner.features.city_search.models.City
import retrofit2.http.GET
import retrofit2.http.Query

interface CitySearchApi {
    /**
     * The towns of the country whose name contains [query].
     */
    @GET("locations/cities")
    fun searchCities(@Query("countryId") countryId: String, @Query("query") query: String): Single<List<City>>
}
