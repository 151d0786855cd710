/*
 * Retrofit endpoint definition for fetching one experiment assignment.
 */
package net.wellavik.libs.lib_flipper.datasources.network.services

import net.wellavik.libs.lib_flipper.datasources.network.model.AnalyticsRequest
import net.wellavik.libs.lib_flipper.datasources.network.model.RemoteExperiment

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface ExperimentService {
    /**
     * Both ids are URL-encoded into path segments relative to the base URL, and a non-2xx response
     * throws HttpException instead of returning.
     */
    @POST("experiments/{experimentId}/{bucketingId}")
    suspend fun fetchExperiment(
        @Path(value = "experimentId") experimentId: String,
        @Path(value = "bucketingId") bucketingId: String,
        @Body analyticRequest: AnalyticsRequest,
    ): RemoteExperiment
}
