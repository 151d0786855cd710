/*
 * Seven failure cases for saving user settings, each a singleton subclass of ErrorResponse, so a
 * when over this sealed type can cover every case without an else.
 */
package net.wellavik.planner.feature.user_settings.presentation.models

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class UserSettingsSaveError : ErrorResponse() {
    object Timeout : UserSettingsSaveError()
    object Offline : UserSettingsSaveError()
    object ServerError : UserSettingsSaveError()
    object Unauthorized2 : UserSettingsSaveError()
    object Forbidden : UserSettingsSaveError()
    object NotFound2 : UserSettingsSaveError()
    object Conflict : UserSettingsSaveError()
}
