/*
 * Registers the country lookup in Koin: one shared LocationsApi, and a use case built fresh each
 * time one is injected.
 */
package net.wellavik.core.core_domain_locations.di

import net.wellavik.core.core_domain_locations.data.LocationsApi
import net.wellavik.core.core_domain_locations.usecases.getcountrylist.GetCountryListUseCase
import net.wellavik.core.core_domain_locations.usecases.getcountrylist.GetCountryListUseCaseImpl
import net.wellavik.libraries.httpclient.client.HttpClient
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

object LocationModule {
    /**
     * The countries come from [baseUrlOnboarding]; HttpClient and NetworkManager come from other modules.
     */
    fun getLocationModule(baseUrlOnboarding: String): Module = module {
        single { get<HttpClient>().createService(LocationsApi::class.java, baseUrlOnboarding) }
        // The two get() calls resolve LocationsApi and NetworkManager from the constructor's
        // parameter types. Koin must already hold a NetworkManager from another module.
        factory { GetCountryListUseCaseImpl(get(), get()) } bind GetCountryListUseCase::class
    }
}
