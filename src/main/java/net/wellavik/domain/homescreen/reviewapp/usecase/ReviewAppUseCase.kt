/*
 * Contract for the mapped review-app card, implemented by ReviewAppUseCase2.
 */
package net.wellavik.domain.homescreen.reviewapp.usecase

import io.reactivex.Single
import net.wellavik.domain.homescreen.reviewapp.ReviewAppCardModel

interface ReviewAppUseCase {
    fun getReviewAppCard(): Single<ReviewAppCardModel>
}
