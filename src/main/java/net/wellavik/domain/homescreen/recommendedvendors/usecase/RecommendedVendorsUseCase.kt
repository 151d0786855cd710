/*
 * Two ways to load the recommended-vendors card. With no arguments both query values are null, and
 * Retrofit leaves them out; with a thumb and a category, both are sent.
 */
package net.wellavik.domain.homescreen.recommendedvendors.usecase

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.RecommendedVendorsService
import net.wellavik.domain.homescreen.recommendedvendors.RecommendedVendorsResponse

class RecommendedVendorsUseCase(private val service: RecommendedVendorsService) : GetRecommendedVendorsUseCase {
    override fun invoke(): Single<RecommendedVendorsResponse> = service.getCard(null, null)

    override fun invoke(thumbId: String, categoryId: String): Single<RecommendedVendorsResponse> = service.getCard(thumbId, categoryId)
}
