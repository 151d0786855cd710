/*
 * Wraps the cause of a failed info load or a failed add, so the two can be told apart.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.addpostposnementtasks.model

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class PostponementTaskErrors(cause: Throwable) : ErrorResponse(cause) {
    class PostponementTaskInfoError(cause: Throwable) : PostponementTaskErrors(cause)
    class PostponementTaskAddError(cause: Throwable) : PostponementTaskErrors(cause)
}
