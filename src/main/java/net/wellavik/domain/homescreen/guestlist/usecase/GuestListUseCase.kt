/*
 * Fetches the guest list from GuestListService and converts each response with its toEntity
 * extension before callers see it.
 */
package net.wellavik.domain.homescreen.guestlist.usecase

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.GuestListService
import net.wellavik.domain.homescreen.guestlist.GuestListEntity
import net.wellavik.domain.homescreen.guestlist.toEntity

class GuestListUseCase(private val service: GuestListService) {
    fun execute(): Single<GuestListEntity> = service.getGuestList().map { it.toEntity() }
}
