/*
 * One Retrofit GET for the shop card's raw data, which ShopUseCaseImpl maps.
 */
package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.data.network.models.homescreen.ShopData
import retrofit2.http.GET

interface ShopService {
    @GET("home/shop")
    fun getShop(): Single<ShopData>
}
