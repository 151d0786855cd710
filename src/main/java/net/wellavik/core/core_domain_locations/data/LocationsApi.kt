package net.wellavik.core.core_domain_locations.data

import com.google.gson.JsonArray
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface LocationsApi {
    @GET("locations/countries")
    fun getCountries(): Single<Response<JsonArray>>

    @GET("locations/countries/{countryId}/cities")
    fun getCities(@Path("countryId") countryId: String, @Query("q") query: String): Single<Response<JsonArray>>
}
