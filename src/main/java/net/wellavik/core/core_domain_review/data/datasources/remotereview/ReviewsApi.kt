/*
 * Declares the review POST. Its Void response body leaves success to the HTTP status alone.
 */
package net.wellavik.core.core_domain_review.data.datasources.remotereview

import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ReviewsApi {
    @POST("reviews")
    fun sendReview(@Body body: RequestBody): Single<Response<Void>>
}
