package net.wellavik.planner.multi.home.presentation.dialogs.sharecountdown.model

import net.wellavik.libraries.base.classes.ErrorResponse

/**
 * Errors of the share countdown dialog.
 */
sealed class ShareCountdownErrors : ErrorResponse() {
    object LoadFailed : ShareCountdownErrors()
}
