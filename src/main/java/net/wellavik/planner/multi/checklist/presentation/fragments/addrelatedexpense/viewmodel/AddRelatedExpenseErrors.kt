/*
 * Wraps whatever made loading the related expenses fail, whether a Failure or a thrown error.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.viewmodel

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class AddRelatedExpenseErrors(cause: Throwable) : ErrorResponse(cause) {
    class AddRelatedExpenseError(cause: Throwable) : AddRelatedExpenseErrors(cause)
}
