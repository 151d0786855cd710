/*
 * Failure types of the task form, one each for loading its choices, creating a task and editing
 * one. Each wraps its cause.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.managetask.model

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class ManageTaskError(cause: Throwable) : ErrorResponse(cause) {
    class GetNewTaskFormErrorState(cause: Throwable) : ManageTaskError(cause)
    class CreateNewTaskErrorState(cause: Throwable) : ManageTaskError(cause)
    class EditTaskErrorState(cause: Throwable) : ManageTaskError(cause)
}
