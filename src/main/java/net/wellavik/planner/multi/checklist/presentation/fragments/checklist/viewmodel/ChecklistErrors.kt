package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel

import net.wellavik.libraries.base.classes.ErrorResponse

/**
 * A task that could not be done (or reopened) or deleted; the list is reloaded behind it.
 */
sealed class ChecklistErrors(cause: Throwable) : ErrorResponse(cause) {
    class UpdateTaskError(cause: Throwable) : ChecklistErrors(cause)
    class DeleteTaskError(cause: Throwable) : ChecklistErrors(cause)
}
