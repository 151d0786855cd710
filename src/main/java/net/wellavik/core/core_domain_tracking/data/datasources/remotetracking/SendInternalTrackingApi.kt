/*
 * Retrofit endpoint that posts a ready-made request body to tracking/internal. Callers serialize
 * the payload, and only the status comes back.
 */
package net.wellavik.core.core_domain_tracking.data.datasources.remotetracking

import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SendInternalTrackingApi {
    @POST("tracking/internal")
    fun sendInternalTrackings(@Body body: RequestBody): Single<Response<Void>>
}
