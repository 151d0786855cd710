/*
 * Looks up directory cities through VendorRepository.getCities, with the request fields bundled in
 * DirectoryCitiesRequest.
 */
package net.wellavik.core.core_domain_vendor.usecases.getdirectorycities

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.core_domain_vendor.domain.repositories.VendorRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse

/**
 * The cities of a country whose name starts with [query], for [userId].
 */
data class DirectoryCitiesRequest(val countryId: Int, val query: String?, val userId: String)

class GetDirectoryCitiesUseCase(private val repository: VendorRepository) {
    /**
     * The request is unpacked in the order countryId, query, userId. Retrofit drops a null query
     * from the URL, and the JSON is converted to type with failures reported as ErrorResponse.
     */
    fun <T : Any> execute(request: DirectoryCitiesRequest, type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.getCities(request.countryId, request.query, request.userId).mapTo(type).toResponse()
}
