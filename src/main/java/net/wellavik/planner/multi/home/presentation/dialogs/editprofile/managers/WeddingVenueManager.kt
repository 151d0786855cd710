/*
 * Connects the edit-profile venue dropdown to a vendor search dialog and writes the chosen venue
 * into pending profile updates. Each time the picker opens, prepareWeddingVenue builds a
 * VendorSearchFragment from the loaded profile's venue, shows it and passes it to
 * showVendorSearch. Picking a vendor stores its id in updateFields and updates the dropdown text.
 * The search-clicked callback instead dismisses the tracked fragment and forwards the venue
 * category URL.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers

import androidx.fragment.app.FragmentManager
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.libraries.lib_design_system.views.gpdropdown.PickerMode
import net.wellavik.planner.features.vendor_search.VendorSearchFragment
import net.wellavik.planner.features.vendor_search.models.SearchVendorItem
import net.wellavik.planner.features.vendor_search.models.VendorSearchCategory
import net.wellavik.planner.multi.home.HomeStrings
import net.wellavik.planner.multi.home.databinding.EditProfileBinding
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.viewmodel.EditProfileViewModel

interface WeddingVenueManager {
    val updateFields: UpdateUserFields
    val viewModel: EditProfileViewModel
    val vendorSearchFragment: VendorSearchFragment?

    fun showVendorSearch(fragment: VendorSearchFragment)

    fun EditProfileBinding.prepareWeddingVenue(
        fragmentManager: FragmentManager,
        searchClickedCallback: (String) -> Unit,
    ) {
        with(venueDropDown) {
            // Shows the saved venue name, or sets null text while no profile or venue is loaded.
            setText(viewModel.userProfile?.user?.venue?.name)
            setPickerMode(PickerMode.Custom {
                // With no venue, the search starts from id 0 and an empty name.
                val venueCategory = VendorSearchCategory(
                    viewModel.userProfile?.user?.venue?.id ?: 0,
                    viewModel.userProfile?.user?.venue?.name ?: ""
                )

                val fragment = VendorSearchFragment.newInstance(
                    venueCategory,
                    HomeStrings.weddingVenueTitle,
                    HomeStrings.weddingVenueSubtitle,
                    HomeStrings.weddingVenueSecondarySubtitle,
                    HomeStrings.weddingVenueTitle,
                    callback = {
                        vendorSearchFragment?.dismiss()
                        viewModel.userProfile?.user?.venue?.category?.url?.let { url -> searchClickedCallback(url) }
                    }
                ).also {
                    it.setVendorSelectedCallback { vendorItem: SearchVendorItem ->
                        it.dismiss()
                        // Only the pending update fields and the dropdown change here, while
                        // viewModel.userProfile keeps the old venue until it is reloaded.
                        updateFields.venueId = vendorItem.companyId.toInt()
                        venueDropDown.setText(vendorItem.name)
                    }
                }

                fragment.show(fragmentManager, VendorSearchFragment::class.java.simpleName)
                // The search-clicked callback dismisses vendorSearchFragment rather than this
                // instance, so it relies on the implementer storing the fragment passed here.
                showVendorSearch(fragment)
            })
        }
    }
}
