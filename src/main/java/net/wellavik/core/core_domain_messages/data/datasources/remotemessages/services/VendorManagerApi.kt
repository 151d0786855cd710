/*
 * Retrofit endpoint that sets a vendor's booked state; the flag is sent as an integer query value,
 * and the reply has no body.
 */
package net.wellavik.core.core_domain_messages.data.datasources.remotemessages.services

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface VendorManagerApi {
    @PATCH("vendormanager/vendors/{id}")
    fun setVendorBooked(
        @Path("id")vendorId: Int,
        @Query("booked")booked: Int
    ): Single<Response<Void>>

}
