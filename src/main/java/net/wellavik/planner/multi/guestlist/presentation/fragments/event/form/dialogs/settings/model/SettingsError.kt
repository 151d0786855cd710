package net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.model

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class SettingsError(cause: Throwable?) : ErrorResponse(cause) {
    /** The settings could not be read. */
    class SettingsException(cause: Throwable?) : SettingsError(cause)

    /** No connection: the list offers a retry. */
    class ConnectionException(cause: Throwable?) : SettingsError(cause)
}
