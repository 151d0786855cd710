package net.wellavik.core.core_domain_vendor.di

import net.wellavik.core.core_domain_vendor.usecases.getvendorcategories.GetVendorCategoriesUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

object VendorModule {
    /**
     * Only the vendor categories are served so far (from baseDomain); webDomain and the GDPR
     * supplier URL are taken for the vendor use cases still to come.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getVendorModule(baseDomain: String, webDomain: String, gdprThreadSupplierMobileUrl: Lazy<String>): Module = module {
        factory { GetVendorCategoriesUseCase(get(), get(), baseDomain) }
    }
}
