/*
 * One Retrofit GET for the share-wedding card's raw data, which ShareWeddingUseCase maps to an
 * entity.
 */
package net.wellavik.data.network.service.homescreen

import io.reactivex.Single
import net.wellavik.data.network.models.homescreen.ShareRealWeddingData
import retrofit2.http.GET

interface ShareWeddingService {
    @GET("home/share-wedding")
    fun getShareWedding(): Single<ShareRealWeddingData>
}
