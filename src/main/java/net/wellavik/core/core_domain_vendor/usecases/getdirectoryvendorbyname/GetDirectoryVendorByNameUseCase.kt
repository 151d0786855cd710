/*
 * Searches vendors by name through VendorRepository.getVendorsByName and returns them as the
 * caller's model.
 */
package net.wellavik.core.core_domain_vendor.usecases.getdirectoryvendorbyname

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.core_domain_vendor.domain.repositories.VendorRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse

/**
 * The vendors of a sector whose name contains [name].
 */
class GetDirectoryVendorByNameUseCase(private val repository: VendorRepository) {
    /**
     * sectorId may be null and is then left out of the request; name is always sent, and the JSON
     * answer is mapped to type.
     */
    fun <T : Any> execute(sectorId: String?, name: String, type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.getVendorsByName(sectorId, name).mapTo(type).toResponse()
}
