/*
 * Only records a deal impression: the id goes to HomeScreenService.logImpression, and the
 * Completable reports success or failure.
 */
package net.wellavik.domain.homescreen.deals.usecase

import io.reactivex.Completable
import net.wellavik.data.network.service.homescreen.HomeScreenService

class GetDealsCountUseCase(private val service: HomeScreenService) {
    fun logImpression(id: Int): Completable = service.logImpression(id)
}
