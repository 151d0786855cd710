package net.wellavik.planner.feature.user_settings.presentation.dialogs.viewmodel

/**
 * The settings view model as the module and the fragments name it.
 */
internal typealias UserSettingsViewModel = UserSettingsViewModelImpl
