/*
 * Declares the country list request, answered as a raw JSON array inside the Retrofit Response.
 */
package net.wellavik.core.core_domain_locations.data

import com.google.gson.JsonArray
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET

interface LocationsApi {
    @GET("locations/countries")
    fun getCountries(): Single<Response<JsonArray>>
}
