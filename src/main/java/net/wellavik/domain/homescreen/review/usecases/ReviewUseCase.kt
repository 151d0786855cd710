/*
 * Implements ReviewUseCases by fetching the review-vendor card from ReviewService and returning
 * the model exactly as parsed.
 */
package net.wellavik.domain.homescreen.review.usecases

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.ReviewService
import net.wellavik.domain.homescreen.review.ReviewVendorCardModel

class ReviewUseCase(private val service: ReviewService) : ReviewUseCases {
    override fun execute(): Single<ReviewVendorCardModel> = service.getReviewCard()
}
