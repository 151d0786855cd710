package net.wellavik.planner.multi.home.presentation.dialogs.editprofile.model

/**
 * What the edit profile form shows after a load or a save went through.
 */
sealed class EditProfileUiState {
    object ProfileLoadedState : EditProfileUiState()
    object ProfileSavedState : EditProfileUiState()
}
