package net.wellavik.planner.ui.views.basicinputform

/**
 * Rejections of the form's input; each closes the form and calls its error callback.
 */
sealed class BasicInputFormError : Throwable() {
    class Duplicate : BasicInputFormError()
    class Limit : BasicInputFormError()
    class Invalid : BasicInputFormError()
}
