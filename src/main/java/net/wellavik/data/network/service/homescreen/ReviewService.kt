package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.domain.homescreen.review.ReviewVendorCardModel
import retrofit2.http.GET

/**
 * The card asking the couple to review a hired vendor.
 */
interface ReviewService {
    @GET("home/review-vendor")
    fun getReviewCard(): Single<ReviewVendorCardModel>
}
