package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.data.network.models.homescreen.MainResponse
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * The home screen's main call: sections, user, wedding, menu, layers and preloaded cards.
 */
interface MainService {
    @GET("home/main")
    fun getMain(@QueryMap params: Map<String, String>): Single<MainResponse>
}
