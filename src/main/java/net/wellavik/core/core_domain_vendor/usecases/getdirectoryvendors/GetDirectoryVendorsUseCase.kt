/*
 * Three ways to load a vendor page. Each is a thin call to a different VendorRepository method,
 * followed by the same conversion of JSON to the caller's type and of CustomError to
 * ErrorResponse.
 */
package net.wellavik.core.core_domain_vendor.usecases.getdirectoryvendors

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.core_domain_vendor.domain.repositories.VendorRepository
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.mapTo
import net.wellavik.libraries.base.extensions.toResponse

/**
 * A page of a listing URL of the web catalog.
 */
data class DirectoryVendorsUrlRequest(val page: Int?, val url: String, val geoPreferencesId: String?)

/**
 * A page of the vendor directory: by query, by query and the extended filters, or by listing URL.
 */
class GetDirectoryVendorsUseCase(private val repository: VendorRepository) {

    /**
     * The entries of query are sent as URL query parameters of a GET request.
     */
    fun <T : Any> execute(query: Map<String, Any>, type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.getVendors(query).mapTo(type).toResponse()

    /**
     * The five filter lists are packed into one list in this fixed order, which
     * VendorRepositoryImpl reads back by index 0 to 4; any of them may be null.
     */
    fun <T : Any> executeWithFilters(
        faqs: Iterable<Any>?,
        availability: Iterable<Any>?,
        popularPriceRange: Iterable<Any>?,
        capacityRange: Iterable<Any>?,
        diversity: Iterable<Any>?,
        query: Map<String, Any>,
        type: KClass<T>
    ): Single<Result<T, ErrorResponse>> =
        repository.getVendorsWithFilters(query, listOf(faqs, availability, popularPriceRange, capacityRange, diversity))
            .mapTo(type).toResponse()

    /**
     * Resolved against the web catalog domain rather than the directory base URL.
     */
    fun <T : Any> executeWithUrl(request: DirectoryVendorsUrlRequest, type: KClass<T>): Single<Result<T, ErrorResponse>> =
        repository.getVendorsByUrl(request.url, request.page, request.geoPreferencesId).mapTo(type).toResponse()
}
