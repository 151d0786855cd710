package net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers

import androidx.fragment.app.FragmentManager
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.libraries.lib_design_system.views.gpdropdown.PickerMode
import net.wellavik.planner.features.city_search.CitySearchDialogFragment
import net.wellavik.planner.multi.home.databinding.EditProfileBinding
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.viewmodel.EditProfileViewModel

internal interface LocationManager2 {
    val viewModel: EditProfileViewModel
    val updateFields: UpdateUserFields

    /**
     * Shows the stored city name. Tapping opens the city search for the user's country id, or an
     * empty string when there is none. A chosen item sets the label and cityId, parsed as Int; its
     * region is the province's name, so regionId is set only where it comes as a number.
     */
    fun EditProfileBinding.prepareWeddingLocation(fragmentManager: FragmentManager) {
        with(weddingLocationDropDown) {
            text = viewModel.userProfile?.user?.cityName
            setPickerMode(
                PickerMode.Action(
                    onClick = {
                        CitySearchDialogFragment.newInstance(
                            viewModel.userProfile?.user?.countryId?.toString() ?: "",
                            onCitySelected = { item ->
                                weddingLocationDropDown.text = item.desc
                                updateFields.cityId = item.id.toInt()
                                updateFields.regionId = item.region.toIntOrNull()
                            }
                        )
                            .show(fragmentManager, "javaClass")
                    }
                )
            )
        }
        // countryId is copied at setup whether or not a city is picked, so the update always
        // carries the stored country.
        updateFields.countryId = viewModel.userProfile?.user?.countryId
    }
}
