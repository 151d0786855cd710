/*
 * Builds VendorSearchDialog for Koin from the application and four use cases, each resolved from
 * the scope by its parameter type.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.launcher.presentation.homescreen.dialog.vendorsearch.VendorSearchDialog
import org.koin.core.definition.Definition

internal val vendorSearchDialogDefinition: Definition<VendorSearchDialog> = {
    VendorSearchDialog(
        application = get(),
        getEditProfileUseCase = get(),
        vendorSearchResultsUseCase = get(),
        vendorSearchUseCase = get(),
        updateProfileUseCase = get(),
    )
}
