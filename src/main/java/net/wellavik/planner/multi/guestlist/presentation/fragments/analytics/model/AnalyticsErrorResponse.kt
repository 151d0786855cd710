package net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.model

import net.wellavik.libraries.base.classes.ErrorResponse

/**
 * Tells which of the two loads of the analytics screen failed.
 */
sealed class AnalyticsErrorResponse(val error: ErrorResponse) : ErrorResponse(error) {
    class EventAnalyticsErrorWrapper(error: ErrorResponse) : AnalyticsErrorResponse(error)
    class EventSettingsErrorWrapper(error: ErrorResponse) : AnalyticsErrorResponse(error)
}
