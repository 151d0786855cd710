/*
 * Retrofit service that fetches the home-screen guest list card with GET home/guest-list, read
 * straight into GuestListResponse with no data wrapper.
 */
package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.data.network.models.homescreen.GuestListResponse
import retrofit2.http.GET

interface GuestListService {
    @GET("home/guest-list")
    fun getGuestList(): Single<GuestListResponse>
}
