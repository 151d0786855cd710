/*
 * Contract for loading the share-wedding card, implemented by ShareWeddingUseCase.
 */
package net.wellavik.domain.homescreen.sharewedding.usecase

import io.reactivex.Single
import net.wellavik.domain.homescreen.sharewedding.ShareRealWeddingEntity

interface ShareRealWeddingUseCase {
    fun execute(): Single<ShareRealWeddingEntity>
}
