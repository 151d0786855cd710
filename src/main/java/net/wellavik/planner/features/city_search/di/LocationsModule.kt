package net.wellavik.planner.features.city_search.di

import net.wellavik.libraries.httpclient.client.HttpClient
import net.wellavik.planner.features.city_search.adapter.CitySearchAdapter
import net.wellavik.planner.features.city_search.data.CitySearchApi
import net.wellavik.planner.features.city_search.viewmodel.CitySearchViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

object LocationsModule {
    /**
     * The towns come from the onboarding API ("base_url_onboarding"); the view model takes the
     * country id as its parameter.
     */
    @JvmStatic
    fun getLocationsModule(): Module = module {
        single { get<HttpClient>().createService(CitySearchApi::class.java, get<String>(named("base_url_onboarding"))) }
        factory { CitySearchAdapter() }
        viewModel { (countryId: String) -> CitySearchViewModel(countryId, get()) }
    }
}
