/*
 * Loads the dresses card from DressesService and maps the raw response to a DressSummary with
 * DressesMapper.instance.
 */
package net.wellavik.domain.homescreen.dresses.usecase

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.DressesService
import net.wellavik.domain.homescreen.dresses.DressSummary

class DressesUseCase(private val service: DressesService) : DressesFetchUseCase {
    override fun execute(): Single<DressSummary> = service.getDresses().map(DressesMapper.instance)
}
