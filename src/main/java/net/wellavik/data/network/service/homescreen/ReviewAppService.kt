/*
 * One Retrofit GET for the review-app card's raw data, which ReviewAppUseCase2 maps.
 */
package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.data.network.models.homescreen.ReviewAppData
import retrofit2.http.GET

interface ReviewAppService {
    @GET("home/review-app")
    fun getReviewApp(): Single<ReviewAppData>
}
