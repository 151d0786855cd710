/*
 * Builds VendorTeamDialog for Koin, needing only the application, resolved from the scope.
 */
package net.wellavik.launcher.presentation.di

import net.wellavik.launcher.presentation.homescreen.dialog.vendorteam.VendorTeamDialog
import org.koin.core.definition.Definition

internal val vendorTeamDialogDefinition: Definition<VendorTeamDialog> = {
    VendorTeamDialog(
        application = get(),
    )
}
