/*
 * Errors the guest list home tells apart: SilentError shows nothing, EmailConfirmationError shows
 * the email confirmation dialog, and the rest show a generic snackbar.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.home.model

import net.wellavik.libraries.base.classes.ErrorResponse
import net.wellavik.planner.multi.guestlist.presentation.commons.model.MessageOptions

sealed class GuestListErrorResponse : ErrorResponse() {
    class GenericError : GuestListErrorResponse()

    /** An error the screen doesn't show. */
    object SilentError : GuestListErrorResponse()

    class EmailConfirmationError(val messageOptions: MessageOptions?) : GuestListErrorResponse()
}
