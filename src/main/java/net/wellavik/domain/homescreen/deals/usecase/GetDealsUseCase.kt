package net.wellavik.domain.homescreen.deals.usecase

import io.reactivex.Completable
import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.HomeScreenService
import net.wellavik.domain.homescreen.deals.Deals

class GetDealsUseCase(private val service: HomeScreenService) {
    fun getDeals(): Single<Deals> = service.getDeals()

    /**
     * Sends the deals the user selected; true when the request was accepted.
     */
    fun getDeals(vararg ids: Int): Single<Boolean> = service.requestDeals(ids.toList())

    fun markShown(index: Int): Completable = service.markShown(index)
}
