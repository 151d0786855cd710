/*
 * Retrofit endpoint that posts one experiment's name, value and type as form-encoded fields to
 * tracking/experiment. The Void response carries a status only, with no body.
 */
package net.wellavik.core.core_domain_tracking.data.datasources.remotetracking

import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ExperimentTrackingApi {
    @FormUrlEncoded
    @POST("tracking/experiment")
    fun trackExperiment(
        @Field("experiment") experiment: String,
        @Field("value") value: String,
        @Field("type") type: String,
    ): Single<Response<Void>>
}
