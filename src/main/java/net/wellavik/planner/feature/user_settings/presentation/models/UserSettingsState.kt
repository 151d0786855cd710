/*
 * Eight states of the user settings screen; each is a singleton and carries no data, so anything
 * shown must come from elsewhere.
 */
package net.wellavik.planner.feature.user_settings.presentation.models

sealed class UserSettingsState {
    object Loading : UserSettingsState()
    object Idle : UserSettingsState()
    object Saving : UserSettingsState()
    object Saved : UserSettingsState()
    object Empty : UserSettingsState()
    object Content : UserSettingsState()
    object Disabled : UserSettingsState()
    object Failed : UserSettingsState()
}
