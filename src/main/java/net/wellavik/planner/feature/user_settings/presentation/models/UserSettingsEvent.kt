/*
 * Two user actions on the settings screen: Refresh and Dismiss.
 */
package net.wellavik.planner.feature.user_settings.presentation.models

sealed class UserSettingsEvent {
    object Refresh : UserSettingsEvent()
    object Dismiss : UserSettingsEvent()
}
