package net.wellavik.core.core_domain_vendor.usecases.addvendortofavorites

import io.reactivex.Single
import net.wellavik.core.core_domain_vendor.domain.repositories.VendorRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.toResponse

/**
 * Saves a vendor among the user's favourites; the value tells whether it is saved.
 */
class AddVendorToFavoritesUseCase(private val repository: VendorRepository) {
    fun execute(vendorId: String, registerType: String, sectorId: String?, source: String): Single<Result<Boolean, ErrorResponse>> =
        repository.addFavourite(vendorId, registerType, sectorId, source).toResponse()
}
