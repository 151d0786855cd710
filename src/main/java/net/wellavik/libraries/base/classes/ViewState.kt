package net.wellavik.libraries.base.classes

/**
 * What a screen shows: loading, content, or an error.
 */
sealed class ViewState {

    object Loading : ViewState()

    object Idle : ViewState()

    class Waiting : ViewState()

    data class Content<out T>(val value: T) : ViewState()

    data class Error(val error: ErrorResponse) : ViewState()

    data class MultipleErrors(val errors: List<ErrorResponse>) : ViewState()
}
