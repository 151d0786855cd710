/*
 * Fetches the vendor team from VendorTeamService and maps the one response to a VendorTeamEntity
 * with toEntity; service errors pass through unchanged.
 */
package net.wellavik.domain.homescreen.vendorteam.usecase

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.VendorTeamService
import net.wellavik.domain.homescreen.vendorteam.VendorTeamEntity
import net.wellavik.domain.homescreen.vendorteam.toEntity

class VendorTeamUseCase(private val service: VendorTeamService) {
    fun execute(): Single<VendorTeamEntity> = service.getVendorTeam().map { it.toEntity() }
}
