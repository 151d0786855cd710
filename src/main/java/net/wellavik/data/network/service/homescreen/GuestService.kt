/*
 * Retrofit service that fetches the home-screen guests card with GET home/guests-app, wrapped in
 * GuestsData.
 */
package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.data.network.models.homescreen.GuestsData
import retrofit2.http.GET

interface GuestService {
    @GET("home/guests-app")
    fun getGuests(): Single<GuestsData>
}
