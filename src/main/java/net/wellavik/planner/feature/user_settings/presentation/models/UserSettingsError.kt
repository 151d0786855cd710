/*
 * Error cases for the user settings screen, as two singletons of ErrorResponse.
 */
package net.wellavik.planner.feature.user_settings.presentation.models

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class UserSettingsError : ErrorResponse() {
    object NetworkError : UserSettingsError()
    object ValidationError : UserSettingsError()
}
