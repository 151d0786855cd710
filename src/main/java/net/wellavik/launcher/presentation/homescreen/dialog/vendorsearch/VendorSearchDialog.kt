package net.wellavik.launcher.presentation.homescreen.dialog.vendorsearch

import android.app.Application
import net.wellavik.core.core_domain_vendor.usecases.getdirectorysuggests.GetDirectorySuggestsUseCase
import net.wellavik.core.core_domain_vendor.usecases.getdirectoryvendorbyname.GetDirectoryVendorByNameUseCase
import net.wellavik.domain.homescreen.profile.usecases.GetEditProfileUseCase
import net.wellavik.domain.homescreen.profile.usecases.UpdateProfileUseCase

/**
 * The search for the couple's venue or a vendor to add: the profile read and updated, the
 * directory's suggestions and its vendors by name.
 */
class VendorSearchDialog(
    val application: Application,
    val getEditProfileUseCase: GetEditProfileUseCase,
    val vendorSearchResultsUseCase: GetDirectoryVendorByNameUseCase,
    val vendorSearchUseCase: GetDirectorySuggestsUseCase,
    val updateProfileUseCase: UpdateProfileUseCase,
) {

    /** Where the search was opened from. */
    enum class VendorSearchBehavior { FROM_HOME, FROM_SUMMARY_PROFILE }
}
