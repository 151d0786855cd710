/*
 * Contract for the guests card; with isRefresh true, GuestUseCase fetches again instead of reusing
 * its cache.
 */
package net.wellavik.domain.homescreen.guest.usecase

import io.reactivex.Single
import net.wellavik.domain.homescreen.guest.GuestsEntity

interface GetGuestsUseCase {
    fun execute(isRefresh: Boolean): Single<GuestsEntity>
}
