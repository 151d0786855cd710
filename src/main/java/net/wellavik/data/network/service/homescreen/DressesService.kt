/*
 * Retrofit service that fetches the home-screen dresses card with GET home/dresses as a Single.
 */
package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.data.network.models.homescreen.DressesData
import retrofit2.http.GET

interface DressesService {
    @GET("home/dresses")
    fun getDresses(): Single<DressesData>
}
