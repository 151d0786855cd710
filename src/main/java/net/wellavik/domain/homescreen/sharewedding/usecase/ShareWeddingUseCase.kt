/*
 * Fetches the raw share-wedding data from ShareWeddingService and maps it with
 * ShareRealWeddingMapper into the entity that callers receive.
 */
package net.wellavik.domain.homescreen.sharewedding.usecase

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.ShareWeddingService
import net.wellavik.domain.homescreen.sharewedding.ShareRealWeddingEntity

class ShareWeddingUseCase(private val service: ShareWeddingService) : ShareRealWeddingUseCase {
    override fun execute(): Single<ShareRealWeddingEntity> = service.getShareWedding().map(ShareRealWeddingMapper)
}
