/*
 * Loads vendor categories straight from the network, without VendorRepository. A
 * VendorCategoriesApi service is built on baseDomain, each JSON element becomes one instance of
 * the caller's type, and the lambda given to toResponse builds GetVendorCategoriesError.Generic
 * for errors.
 */
package net.wellavik.core.core_domain_vendor.usecases.getvendorcategories

import com.google.gson.JsonElement
import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.extensions.call
import net.wellavik.libraries.base.extensions.mapEachTo
import net.wellavik.libraries.base.extensions.toResponse
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libraries.httpclient.client.HttpClient
import retrofit2.Response
import retrofit2.http.GET

interface VendorCategoriesApi {
    @GET("vendors/categories")
    fun getVendorCategories(): Single<Response<List<JsonElement>>>
}

/**
 * Sealed with a single subclass, Generic, so a when over it needs only that one branch.
 */
sealed class GetVendorCategoriesError(cause: Throwable) : ErrorResponse(cause) {
    class Generic(cause: Throwable) : GetVendorCategoriesError(cause)
}

/**
 * The vendor categories of the user's country, each as the caller's model.
 */
class GetVendorCategoriesUseCase(
    private val httpClient: HttpClient,
    private val networkManager: NetworkManager,
    private val baseDomain: String,
) {
    /**
     * A null body becomes an empty list, so a success always carries a list; mapEachTo converts
     * every element to type.
     */
    fun <T : Any> execute(type: KClass<T>): Single<Result<List<T>, ErrorResponse>> =
        networkManager.call({ httpClient.createService(VendorCategoriesApi::class.java, baseDomain).getVendorCategories() }) { it.orEmpty() }
            .mapEachTo(type)
            .toResponse { GetVendorCategoriesError.Generic(it) }
}
