/*
 * Retrofit endpoints for the vendor directory. Each read method returns the raw JSON body in a
 * Single so that every caller can convert it; only addFavourite returns a typed Boolean body.
 */
package net.wellavik.core.core_domain_vendor.data.datasources.remote

import com.google.gson.JsonElement
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The vendors directory: categories, suggestions, vendor lists, filters, cities, favourites and
 * the vendors' messages. Every answer is read by the caller's own model.
 */
interface VendorApi {

    @GET("directory/categories")
    fun getCategories(): Single<Response<JsonElement>>

    /**
     * Retrofit leaves a null query out of the URL, so a null query sends no query parameter at
     * all.
     */
    @GET("directory/suggests")
    fun getSuggests(@Query("query") query: String?): Single<Response<JsonElement>>

    @GET("directory/favourites")
    fun getFavourites(): Single<Response<JsonElement>>

    /**
     * Sent as a form body; Retrofit leaves a null sectorId out of the form, and the response body
     * is read as a Boolean.
     */
    @FormUrlEncoded
    @POST("directory/favourites")
    fun addFavourite(
        @Field("vendorId") vendorId: String,
        @Field("registerType") registerType: String,
        @Field("sectorId") sectorId: String?,
        @Field("source") source: String
    ): Single<Response<Boolean>>

    @GET("directory/messages")
    fun getMessages(): Single<Response<JsonElement>>

    @GET("directory/filters")
    fun getFilters(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Single<Response<JsonElement>>

    /**
     * A null sectorId is left out of the query; name is always sent.
     */
    @GET("directory/vendors/byName")
    fun getVendorsByName(@Query("sectorId") sectorId: String?, @Query("name") name: String): Single<Response<JsonElement>>

    @GET("directory/vendors")
    fun getVendors(@QueryMap query: Map<String, @JvmSuppressWildcards Any>): Single<Response<JsonElement>>

    /**
     * The extended filters travel as repeated form fields beside the query.
     */
    @FormUrlEncoded
    @POST("directory/vendors")
    fun getVendorsWithFilters(
        @QueryMap query: Map<String, @JvmSuppressWildcards Any>,
        @Field("faqs[]") faqs: Iterable<@JvmSuppressWildcards Any>?,
        @Field("availability[]") availability: Iterable<@JvmSuppressWildcards Any>?,
        @Field("popularPriceRange[]") popularPriceRange: Iterable<@JvmSuppressWildcards Any>?,
        @Field("capacityRange[]") capacityRange: Iterable<@JvmSuppressWildcards Any>?,
        @Field("diversity[]") diversity: Iterable<@JvmSuppressWildcards Any>?
    ): Single<Response<JsonElement>>

    /**
     * A listing page of the web catalog, read natively.
     */
    @GET
    fun getVendorsByUrl(@Url url: String, @Query("page") page: Int?, @Query("geoPreferencesId") geoPreferencesId: String?): Single<Response<JsonElement>>

    /**
     * countryId and userId are always sent; query is omitted when it is null.
     */
    @GET("directory/cities")
    fun getCities(@Query("countryId") countryId: Int, @Query("query") query: String?, @Query("userId") userId: String): Single<Response<JsonElement>>
}
