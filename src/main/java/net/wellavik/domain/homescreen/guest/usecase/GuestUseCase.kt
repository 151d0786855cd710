package net.wellavik.domain.homescreen.guest.usecase

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.GuestService
import net.wellavik.domain.homescreen.guest.GuestsEntity

/**
 * The card is fetched once and kept; a refresh fetches it again.
 */
class GuestUseCase(private val service: GuestService) : GetGuestsUseCase {
    private var cached: GuestsEntity? = null

    override fun execute(isRefresh: Boolean): Single<GuestsEntity> =
        cached?.takeUnless { isRefresh }?.let { Single.just(it) }
            ?: service.getGuests().map(GuestsMapper.instance).doOnSuccess { cached = it }
}
