package net.wellavik.planner.multi.home.presentation.dialogs.editprofile.model

import net.wellavik.libraries.base.classes.ErrorResponse

/**
 * Why loading or saving the profile failed.
 */
sealed class EditProfileErrorState : ErrorResponse() {
    object ProfileLoadFailed : EditProfileErrorState()
    object ProfileSaveFailed : EditProfileErrorState()
}
