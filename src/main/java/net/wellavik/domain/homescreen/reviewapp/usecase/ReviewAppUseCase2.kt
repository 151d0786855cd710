/*
 * Fetches the raw review-app data from ReviewAppService and maps it with ReviewAppMapper into the
 * card model that callers show.
 */
package net.wellavik.domain.homescreen.reviewapp.usecase

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.ReviewAppService
import net.wellavik.domain.homescreen.reviewapp.ReviewAppCardModel

class ReviewAppUseCase2(private val service: ReviewAppService) : ReviewAppUseCase {
    override fun getReviewAppCard(): Single<ReviewAppCardModel> = service.getReviewApp().map(ReviewAppMapper)
}
