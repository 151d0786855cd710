package net.wellavik.planner.multi.home.presentation.dialogs.editprofile.managers

import android.view.View
import androidx.core.widget.NestedScrollView
import net.wellavik.core.core_domain_user.domain.entities.userprofile.UpdateUserFields
import net.wellavik.planner.multi.home.HomeStrings
import net.wellavik.planner.multi.home.databinding.EditProfileBinding
import net.wellavik.planner.multi.home.presentation.dialogs.editprofile.viewmodel.EditProfileViewModel

internal interface EditProfileValidator {

    val viewModel: EditProfileViewModel
    val updateFields: UpdateUserFields

    /**
     * Checks the fields in a fixed order and reports only the first that fails, so the user fixes
     * one error at a time. Returns true only when every check passes. The username and full name
     * are checked as typed, an empty one failing whenever minLength is above 0; the role, wedding
     * date and city as picked, or else as loaded.
     */
    fun EditProfileBinding.checkMandatoryFields(minLength: Int): Boolean {
        val usernameError =
            if ((usernameInput.text?.length ?: 0) < minLength) usernameInput else null

        val fullNameError =
            if ((fullNameInput.text?.length ?: 0) < minLength) fullNameInput else null

        val roleError = if ((updateFields.role ?: viewModel.userProfile?.user?.role) == null) roleDropDown else null

        val weddingDate =
            if ((updateFields.weddingDate ?: viewModel.userProfile?.user?.weddingDate) == null) weddingDateDropDown else null

        val cityError = if ((updateFields.cityId ?: viewModel.userProfile?.user?.cityId) == null) weddingLocationDropDown else null

        // The branch order decides which error shows first: username, full name, role, wedding
        // date, then city.
        when {

            usernameError != null -> {
                usernameError.error =
                    usernameError.resources.getString(HomeStrings.errorMinLength, minLength)
                scrollToView(contentView, usernameError)
                usernameError.announceError(
                    usernameError.resources.getString(HomeStrings.error)
                )
                return false
            }

            fullNameError != null -> {
                fullNameError.error =
                    fullNameError.resources.getString(HomeStrings.errorMinLength, minLength)
                scrollToView(contentView, fullNameError)

                fullNameError.announceError(
                    fullNameError.resources.getString(HomeStrings.error)
                )
                return false
            }

            roleError != null -> {
                roleError.error =
                    roleError.resources.getString(HomeStrings.errorRoleRequired)
                scrollToView(contentView, roleError)

                roleError.announceError(
                    roleError.resources.getString(HomeStrings.error)
                )
                return false
            }

            weddingDate != null -> {
                weddingDate.error =
                    weddingDate.resources.getString(HomeStrings.errorDateRequired)
                scrollToView(contentView, weddingDate)
                weddingDate.announceError(
                    weddingDate.resources.getString(HomeStrings.error)
                )
                return false
            }

            cityError != null -> {
                cityError.error =
                    cityError.resources.getString(HomeStrings.errorCityRequired)
                scrollToView(contentView, cityError)
                cityError.announceError(
                    cityError.resources.getString(HomeStrings.error)
                )
                return false
            }
            else -> return true
        }
    }

    // Scrolls the content so that the given view shows up near the top edge.
    private fun scrollToView(scrollView: NestedScrollView, view: View) {
        // Scrolls one view height above the view's top. For example, y 500 and height 100 give
        // scrollY 400.
        scrollView.scrollY = (view.y - view.height).toInt()
    }
}
