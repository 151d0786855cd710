/*
 * Loads the countries straight from the Retrofit API, with no repository between them. Each
 * element of the JSON array is converted to the caller's type, so an array of three countries
 * yields a list of three.
 */
package net.wellavik.core.core_domain_locations.usecases.getcountrylist

import io.reactivex.Single
import kotlin.reflect.KClass
import net.wellavik.core.core_domain_locations.data.LocationsApi
import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.libraries.base.classes.Failure
import net.wellavik.libraries.base.classes.Result
import net.wellavik.libraries.base.classes.Success
import net.wellavik.libraries.base.interfaces.JsonConverter
import net.wellavik.libraries.base.interfaces.NetworkManager

/**
 * Offline, nothing is sent and NoInternet is emitted; any other failure is a CountriesError.
 */
class GetCountryListUseCaseImpl(
    private val api: LocationsApi,
    private val networkManager: NetworkManager
) : GetCountryListUseCase, JsonConverter {

    /**
     * The connection is checked when invoke is called, not when the returned Single is subscribed.
     */
    override fun <T : Any> invoke(type: KClass<T>): Single<Result<List<T>, ErrorResponse>> =
        if (!networkManager.isConnected()) {
            Single.just(Failure(ErrorResponse.NoInternet()))
        } else {
            // The body counts only with a 2xx status. A non-2xx status or an empty body becomes
            // CountriesError, with the error text as its message. onErrorReturn turns any stream
            // error, such as a network or conversion exception, into CountriesError too, so the
            // Single does not end in an error.
            api.getCountries().map<Result<List<T>, ErrorResponse>> { response ->
                response.body()?.takeIf { response.isSuccessful }
                    ?.let { countries -> Success(countries.map { it.convert(type) }) }
                    ?: Failure(GetCountryListError.CountriesError(Throwable(response.errorBody()?.string())))
            }.onErrorReturn { Failure(GetCountryListError.CountriesError(it)) }
        }
}
