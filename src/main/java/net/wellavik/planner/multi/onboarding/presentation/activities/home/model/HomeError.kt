package net.wellavik.planner.multi.onboarding.presentation.activities.home.model

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class HomeError(cause: Throwable? = null) : ErrorResponse(cause) {
    /** The server refused the sign-up. */
    class Generic(cause: Throwable? = null) : HomeError(cause)
    /** The request itself failed. */
    class Unknown(cause: Throwable? = null) : HomeError(cause)
}
