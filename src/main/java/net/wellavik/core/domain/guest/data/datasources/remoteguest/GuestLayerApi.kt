/*
 * Declares three Retrofit calls under tools/ that read, update and postpone the guest layer, each
 * returning the raw Response in a Single.
 */
package net.wellavik.core.domain.guest.data.datasources.remoteguest

import io.reactivex.Single

import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestlayer.RemoteGuestLayerInfoEntity
import net.wellavik.core.domain.guest.data.datasources.remoteguest.model.guestlayer.RemoteGuestLayerInfoInput
import net.wellavik.libraries.base.classes.PojoResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface GuestLayerApi {
    /**
     * This GET sends no body and reads none, so only the status code reports the outcome.
     */
    @GET("tools/showGuestLayerLater")
    fun postponeGuestLayer(): Single<Response<Void>>

    @PUT("tools/guestLayer")
    fun updateGuestLayer(@Body layerInput: RemoteGuestLayerInfoInput): Single<Response<Void>>

    @GET("tools/guestLayer")
    fun getGuestLayerInfo(): Single<Response<PojoResponse<RemoteGuestLayerInfoEntity>>>
}
