/*
 * Backs VendorRepository with VendorApi. Every call builds a service for the chosen base URL and
 * hands the request to NetworkManager.call, which yields a Single of Result with CustomError
 * failures. The JSON endpoints share one wrapper, while addFavourite converts its body to a
 * Boolean.
 */
package net.wellavik.core.core_domain_vendor.data.repositories

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import io.reactivex.Single
import net.wellavik.core.core_domain_vendor.data.datasources.remote.VendorApi
import net.wellavik.core.core_domain_vendor.domain.repositories.VendorRepository
import net.wellavik.libraries.base.classes.CustomError
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.call
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient
import retrofit2.Response

/**
 * The directory calls go to [baseDomain]; a listing URL of the web catalog is resolved against
 * [webDomain].
 */
class VendorRepositoryImpl(
    private val httpClient: HttpClient,
    private val networkManager: NetworkManager,
    private val baseDomain: String,
    private val webDomain: String
) : VendorRepository {

    /**
     * createService is invoked anew on every call; baseDomain is the default, and only
     * getVendorsByUrl passes webDomain.
     */
    private fun api(baseUrl: String = baseDomain): VendorApi = httpClient.createService(VendorApi::class.java, baseUrl)

    /**
     * A missing body becomes JsonNull.INSTANCE, so a success always holds a non-null JsonElement
     * for the use cases to map.
     */
    private fun json(request: () -> Single<Response<JsonElement>>): Single<Result<JsonElement, CustomError>> =
        networkManager.call(request) { it ?: JsonNull.INSTANCE }

    override fun getCategories() = json { api().getCategories() }

    override fun getSuggests(query: String?) = json { api().getSuggests(query) }

    override fun getFavourites() = json { api().getFavourites() }

    /**
     * it == true turns a null or false body into false, so only an explicit true reports the
     * vendor as saved.
     */
    override fun addFavourite(vendorId: String, registerType: String, sectorId: String?, source: String): Single<Result<Boolean, CustomError>> =
        networkManager.call({ api().addFavourite(vendorId, registerType, sectorId, source) }) { it == true }

    override fun getMessages() = json { api().getMessages() }

    override fun getFilters(params: Map<String, Any>) = json { api().getFilters(params) }

    override fun getVendorsByName(sectorId: String?, name: String) = json { api().getVendorsByName(sectorId, name) }

    override fun getVendors(query: Map<String, Any>) = json { api().getVendors(query) }

    /**
     * filters is read by position: 0 faqs, 1 availability, 2 popularPriceRange, 3 capacityRange, 4
     * diversity. It needs at least five entries or the indexing throws; extra entries are ignored.
     */
    override fun getVendorsWithFilters(query: Map<String, Any>, filters: List<Iterable<Any>?>) =
        json { api().getVendorsWithFilters(query, filters[0], filters[1], filters[2], filters[3], filters[4]) }

    override fun getVendorsByUrl(url: String, page: Int?, geoPreferencesId: String?) =
        json { api(webDomain).getVendorsByUrl(url, page, geoPreferencesId) }

    override fun getCities(countryId: Int, query: String?, userId: String) = json { api().getCities(countryId, query, userId) }
}
