/*
 * Error types the task detail screen can report. Each is an ErrorResponse whose cause may be null,
 * so a failure can be raised without an exception behind it.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model

import net.wellavik.libraries.base.classes.ErrorResponse

/**
 * The failures of the task detail screen, one per action. UpdateStatus carries the status the
 * task keeps.
 */
sealed class TaskDetailError(cause: Throwable?) : ErrorResponse(cause) {
    class NotFound(cause: Throwable?) : TaskDetailError(cause)
    class LoadDetail(cause: Throwable?) : TaskDetailError(cause)
    /**
     * This is the only type carrying its own data. cause defaults to null, so it can be built from
     * the status alone.
     */
    class UpdateStatus(val isCompleted: Boolean, cause: Throwable? = null) : TaskDetailError(cause)
    class DeleteTask(cause: Throwable?) : TaskDetailError(cause)
    class SaveNote(cause: Throwable?) : TaskDetailError(cause)
    class DeleteNote(cause: Throwable?) : TaskDetailError(cause)
    class AcceptDeal(cause: Throwable?) : TaskDetailError(cause)
    class AddBudget(cause: Throwable?) : TaskDetailError(cause)
    class LoadVendorCategories(cause: Throwable?) : TaskDetailError(cause)
    class SelectVendorCategory(cause: Throwable?) : TaskDetailError(cause)
}
