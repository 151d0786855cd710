package net.wellavik.launcher.presentation.di

import net.wellavik.launcher.presentation.vendors.filters.expanded.VendorFiltersExpandedViewModel
import net.wellavik.launcher.presentation.vendors.filters.expanded.model.VendorFiltersExpandedModel
import org.koin.core.definition.Definition

/**
 * Every argument comes from the scope except model, which is a new VendorFiltersExpandedModel for
 * each view model instance.
 */
internal val vendorFiltersExpandedDefinition: Definition<VendorFiltersExpandedViewModel> = {
    VendorFiltersExpandedViewModel(
        application = get(),
        trackingBridge = get(),
        featureConfig = get(),
        filters = get(),
        filterState = get(),
        model = VendorFiltersExpandedModel(),
        initialSelection = get(),
    )
}
