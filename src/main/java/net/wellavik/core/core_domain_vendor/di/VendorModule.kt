/*
 * Koin wiring for the vendor domain: one shared VendorRepositoryImpl, plus use cases created fresh
 * on each injection. GetVendorCategoriesUseCase is the only use case that does not go through the
 * repository; it is handed HttpClient, NetworkManager and baseDomain directly.
 */
package net.wellavik.core.core_domain_vendor.di

import net.wellavik.core.core_domain_vendor.data.repositories.VendorRepositoryImpl
import net.wellavik.core.core_domain_vendor.domain.repositories.VendorRepository
import net.wellavik.core.core_domain_vendor.usecases.addvendortofavorites.AddVendorToFavoritesUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectorycategories.GetDirectoryCategoriesUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectorycities.GetDirectoryCitiesUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectoryfavourites.GetDirectoryFavouritesUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectoryfilters.GetDirectoryFiltersUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectorymessages.GetDirectoryMessagesUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectorysuggests.GetDirectorySuggestsUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectoryvendorbyname.GetDirectoryVendorByNameUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectoryvendors.GetDirectoryVendorsUseCase
import net.wellavik.core.core_domain_vendor.usecases.getvendorcategories.GetVendorCategoriesUseCase
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

object VendorModule {
    /**
     * The directory and the checklist's vendor categories are served from baseDomain; listing URLs
     * of the web catalog resolve against webDomain. The GDPR supplier URL is taken for the vendor
     * use cases still to come.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getVendorModule(baseDomain: String, webDomain: String, gdprThreadSupplierMobileUrl: Lazy<String>): Module = module {
        // single keeps one repository per Koin container, and bind lets it be resolved as
        // VendorRepository, the type the directory use cases ask for. Its two get() calls need an
        // HttpClient and a NetworkManager resolvable from the container.
        single { VendorRepositoryImpl(get(), get(), baseDomain, webDomain) } bind VendorRepository::class
        // factory builds a new use case for each injection; each of these use cases holds nothing
        // but the repository.
        factory { GetDirectoryCategoriesUseCase(get()) }
        factory { GetDirectorySuggestsUseCase(get()) }
        factory { GetDirectoryFavouritesUseCase(get()) }
        factory { GetDirectoryMessagesUseCase(get()) }
        factory { GetDirectoryFiltersUseCase(get()) }
        factory { GetDirectoryVendorByNameUseCase(get()) }
        factory { GetDirectoryVendorsUseCase(get()) }
        factory { GetDirectoryCitiesUseCase(get()) }
        factory { AddVendorToFavoritesUseCase(get()) }
        // Its two get() calls resolve HttpClient and NetworkManager from the container, and
        // baseDomain is passed in, so vendor categories bypass the repository.
        factory { GetVendorCategoriesUseCase(get(), get(), baseDomain) }
    }
}
