package net.wellavik.planner.features.city_search.di

import net.wellavik.planner.features.city_search.adapter.CitySearchAdapter
import net.wellavik.planner.features.city_search.viewmodel.CitySearchViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object LocationsModule {
    /** The city search screen: its view model (for the country given) and its list adapter. */
    fun getLocationsModule(): Module = module {
        viewModel { (countryId: String) -> CitySearchViewModel(countryId, get()) }
        factory { CitySearchAdapter() }
    }
}
