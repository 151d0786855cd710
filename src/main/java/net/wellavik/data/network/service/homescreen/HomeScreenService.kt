/*
 * Retrofit endpoints for the home-screen deals, where each call runs when its Single or
 * Completable is subscribed to.
 */
package net.wellavik.data.network.service.homescreen

import io.reactivex.Completable
import io.reactivex.Single
import net.wellavik.domain.homescreen.deals.Deals
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The home screen's special offers: listed, marked shown, impressions logged, selection sent.
 */
interface HomeScreenService {
    @GET("home/deals")
    fun getDeals(): Single<Deals>

    /**
     * Form-encoded, with one dealIds[] field per id, so the ids [3, 7] send two fields. The
     * Boolean is read from the server's reply body.
     */
    @FormUrlEncoded
    @POST("home/deals/request")
    fun requestDeals(@Field("dealIds[]") ids: List<Int>): Single<Boolean>

    /**
     * The path segment here is filled from index, whereas logImpression fills its segment from id.
     */
    @POST("home/deals/{index}/shown")
    fun markShown(@Path("index") index: Int): Completable

    @POST("home/deals/{id}/impression")
    fun logImpression(@Path("id") id: Int): Completable
}
