package net.wellavik.planner.features.vendor_search.di

import net.wellavik.libraries.httpclient.client.HttpClient
import net.wellavik.planner.features.vendor_search.VendorSearchViewModel
import net.wellavik.planner.features.vendor_search.data.VendorSearchApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

object VendorSearchModule {
    /**
     * The vendors come from the vendors API ("base_url_vendors"); the view model takes the
     * category id as its parameter.
     */
    @JvmStatic
    fun getVendorSearchModule(): Module = module {
        single { get<HttpClient>().createService(VendorSearchApi::class.java, get<String>(named("base_url_vendors"))) }
        viewModel { (categoryId: Int) -> VendorSearchViewModel(categoryId, get()) }
    }
}
