/*
 * Wraps ShareRealWeddingData.toEntity in a singleton RxJava Function, so a stream can pass
 * ShareRealWeddingMapper to map instead of writing a lambda.
 */
package net.wellavik.domain.homescreen.sharewedding.usecase

import io.reactivex.functions.Function
import net.wellavik.data.network.models.homescreen.ShareRealWeddingData
import net.wellavik.domain.homescreen.sharewedding.ShareRealWeddingEntity
import net.wellavik.domain.homescreen.sharewedding.toEntity

object ShareRealWeddingMapper : Function<ShareRealWeddingData, ShareRealWeddingEntity> {
    override fun apply(data: ShareRealWeddingData): ShareRealWeddingEntity {
        return data.toEntity()
    }
}
