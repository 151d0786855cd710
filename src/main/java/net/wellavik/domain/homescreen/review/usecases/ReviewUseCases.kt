/*
 * Contract for loading the review-vendor card, implemented by ReviewUseCase.
 */
package net.wellavik.domain.homescreen.review.usecases

import io.reactivex.Single
import net.wellavik.domain.homescreen.review.ReviewVendorCardModel

interface ReviewUseCases {
    fun execute(): Single<ReviewVendorCardModel>
}
