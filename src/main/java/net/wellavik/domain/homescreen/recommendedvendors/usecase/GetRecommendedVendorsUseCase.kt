package net.wellavik.domain.homescreen.recommendedvendors.usecase

import io.reactivex.Single
import net.wellavik.domain.homescreen.recommendedvendors.RecommendedVendorsResponse

interface GetRecommendedVendorsUseCase {
    operator fun invoke(): Single<RecommendedVendorsResponse>

    /** The vendors of one category, for the thumb the user picked. */
    operator fun invoke(thumbId: String, categoryId: String): Single<RecommendedVendorsResponse>
}
