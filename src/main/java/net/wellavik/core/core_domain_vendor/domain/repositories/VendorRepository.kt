/*
 * Contract of the vendor data layer. Each method returns a Single of Result, with the directory's
 * JSON left raw for the use cases to convert and failures reported as CustomError.
 */
package net.wellavik.core.core_domain_vendor.domain.repositories

import com.google.gson.JsonElement
import io.reactivex.Single
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result

interface VendorRepository {
    fun getCategories(): Single<Result<JsonElement, CustomError>>
    fun getSuggests(query: String?): Single<Result<JsonElement, CustomError>>
    fun getFavourites(): Single<Result<JsonElement, CustomError>>
    fun addFavourite(vendorId: String, registerType: String, sectorId: String?, source: String): Single<Result<Boolean, CustomError>>
    fun getMessages(): Single<Result<JsonElement, CustomError>>
    fun getFilters(params: Map<String, Any>): Single<Result<JsonElement, CustomError>>
    fun getVendorsByName(sectorId: String?, name: String): Single<Result<JsonElement, CustomError>>
    fun getVendors(query: Map<String, Any>): Single<Result<JsonElement, CustomError>>
    /**
     * filters holds the five extended filter lists in a fixed order: faqs, availability,
     * popularPriceRange, capacityRange, diversity. Any entry may be null.
     */
    fun getVendorsWithFilters(query: Map<String, Any>, filters: List<Iterable<Any>?>): Single<Result<JsonElement, CustomError>>
    fun getVendorsByUrl(url: String, page: Int?, geoPreferencesId: String?): Single<Result<JsonElement, CustomError>>
    fun getCities(countryId: Int, query: String?, userId: String): Single<Result<JsonElement, CustomError>>
}
