package net.wellavik.launcher.presentation.di

import net.wellavik.launcher.presentation.vendors.filters.expanded.VendorFiltersExpandedViewModel
import net.wellavik.launcher.presentation.vendors.filters.expanded.model.VendorFiltersExpandedModel
import org.koin.core.definition.Definition

/**
 * Every argument comes from the scope except model, which is a new VendorFiltersExpandedModel for
 * each view model instance, and filterState and initialSelection, the screen's parameters (where
 * it was opened from, the list's query).
 */
internal val vendorFiltersExpandedDefinition: Definition<VendorFiltersExpandedViewModel> = { parameters ->
    VendorFiltersExpandedViewModel(
        application = get(),
        trackingBridge = get(),
        featureConfig = get(),
        filters = get(),
        filterState = parameters.component1(),
        model = VendorFiltersExpandedModel(),
        initialSelection = parameters.component2(),
    )
}
