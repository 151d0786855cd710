package net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.model

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class EventFormError(cause: Throwable? = null) : ErrorResponse(cause) {
    /** No more events can be added. */
    class Limit(cause: Throwable? = null) : EventFormError(cause)

    /** The backend refused the form (e.g. an empty title). */
    class Invalid(cause: Throwable? = null) : EventFormError(cause)

    /** The event changed or went away meanwhile. */
    class Conflict(cause: Throwable? = null) : EventFormError(cause)
}
