/*
 * Two calls behind the keep-searching card: fetchCard loads the whole card first, and selectThumb
 * later loads the vendors of one category.
 */
package net.wellavik.domain.homescreen.keepsearchingvendors.usecase

import io.reactivex.Single
import net.wellavik.data.network.service.homescreen.KeepSearchingVendorsService
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingCard
import net.wellavik.domain.homescreen.keepsearchingvendors.KeepSearchingVendors

class KeepSearchingVendorsUseCase(private val service: KeepSearchingVendorsService) {
    fun fetchCard(): Single<KeepSearchingCard> = service.getCard()

    /**
     * The argument order flips here, because the service takes categoryId first and thumbId
     * second.
     */
    fun selectThumb(thumbId: String, categoryId: String): Single<KeepSearchingVendors> =
        service.getVendors(categoryId, thumbId)
}
