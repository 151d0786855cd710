/*
 * Exposes review-app card conversion as a singleton RxJava Function, so a stream can map
 * ReviewAppData to ReviewAppCardModel by delegating to toEntity.
 */
package net.wellavik.domain.homescreen.reviewapp.usecase

import io.reactivex.functions.Function
import net.wellavik.data.network.models.homescreen.ReviewAppData
import net.wellavik.domain.homescreen.reviewapp.ReviewAppCardModel
import net.wellavik.domain.homescreen.reviewapp.toEntity

object ReviewAppMapper : Function<ReviewAppData, ReviewAppCardModel> {
    override fun apply(data: ReviewAppData): ReviewAppCardModel {
        return data.toEntity()
    }
}
