/*
 * Defines a settings-specific ErrorResponse whose CauseError case carries the underlying Throwable
 * as its cause.
 */
package net.wellavik.core.core_domain_user.usecases.usersettings

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class UserSettingsError : ErrorResponse() {
    class CauseError(override val cause: Throwable) : UserSettingsError()
}
