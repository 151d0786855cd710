/*
 * One Retrofit GET for the vendor-team card, returning the raw VendorData response unmapped.
 */
package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.data.network.models.homescreen.VendorData
import retrofit2.http.GET

interface VendorTeamService {
    @GET("home/vendor-team")
    fun getVendorTeam(): Single<VendorData>
}
