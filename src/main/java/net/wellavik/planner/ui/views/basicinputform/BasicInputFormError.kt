package net.wellavik.planner.ui.views.basicinputform

import net.wellavik.libraries.base.classes.ErrorResponse

/**
 * Rejections of the form's input; each closes the form and calls its error callback.
 */
sealed class BasicInputFormError : ErrorResponse() {
    class Duplicate : BasicInputFormError()
    class Limit : BasicInputFormError()
    class Invalid : BasicInputFormError()
}
