/*
 * Assembles VendorFilters from a VendorService, built by the module block's service factory at its
 * current base URL, and a newly created VendorFilterDefaults.
 */
package net.wellavik.launcher.presentation.di

import kotlin.jvm.internal.Lambda
import net.wellavik.data.network.service.vendors.VendorService
import net.wellavik.domain.vendors.filters.VendorFilterDefaults
import net.wellavik.domain.vendors.filters.VendorFilters
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Combines a VendorService with VendorFilterDefaults into VendorFilters. The scope is not
 * consulted.
 */
internal class VendorFiltersFactory(
    private val homeScreenModuleBlock: HomeScreenModuleBlock,
) : Lambda<VendorFilters>(2),
    Function2<Scope, DefinitionParameters, VendorFilters> {
    /**
     * Each invoke yields separate service and defaults instances, so nothing is shared between the
     * VendorFilters values it returns.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): VendorFilters {
        // The two arguments are positional, so the service must stay first and the defaults second
        // to match the VendorFilters constructor.
        return VendorFilters(
            homeScreenModuleBlock.serviceFactory.createService(
                VendorService::class.java,
                homeScreenModuleBlock.baseUrl.value,
            ),
            VendorFilterDefaults(),
        )
    }
}
