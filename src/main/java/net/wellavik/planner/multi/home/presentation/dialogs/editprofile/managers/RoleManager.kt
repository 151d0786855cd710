/*
 * Fills the role dropdown from the view model's role list and records a pick in updateFields.role.
 * Role ids are strings while dropdown items use Int ids, so ids go in through toInt and a pick is
 * matched back by comparing id strings.
 */
package net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers

import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UserRoleType
import net.wellavik.libraries.lib_design_system.views.gpdropdown.PickerMode
import net.wellavik.libraries.lib_design_system.views.gpdropdown.model.DropDownItem
import net.wellavik.planner.multi.home.databinding.EditProfileBinding
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.viewmodel.EditProfileViewModel

internal interface RoleManager {
    val viewModel: EditProfileViewModel
    val updateFields: UpdateUserFields

    fun EditProfileBinding.prepareRole() {
        val roles = viewModel.userRoles
        // mapRoleToLabel yields null for an unknown role value, leaving the label empty.
        roleDropDown.text = viewModel.userProfile?.user?.role?.let { mapRoleToLabel(it) }
        roleDropDown.setPickerMode(
            PickerMode.ItemPicker(selectedItem = viewModel.userProfile?.user?.role?.toIntOrNull(),
                items = roles.map { role ->
                    DropDownItem(role.id.toInt(), role.description)
                }, onPicked = { dropDownItem ->
                    val role = roles.firstOrNull { role ->
                        role.id == dropDownItem.id.toString()
                    }
                    if (role != null) {
                        // A picked id with no matching role leaves updateFields.role as it was.
                        updateFields.role = role.id
                    }
                })
        )
    }

    /**
     * The bride value reads "bride" only when the view model reports the profile as editable, else
     * "couple".
     */
    private fun mapRoleToLabel(role: String): String? = when (role) {
        UserRoleType.BRIDE.value ->
            "bride".takeIf { viewModel.isEditable }
                ?: "couple"
        UserRoleType.GROOM.value ->
            "groom"
        UserRoleType.OTHER.value ->
            "other"
        UserRoleType.GUESTS.value ->
            "guest"
        else -> null
    }
}
