package net.wellavik.launcher.presentation.base.mvvm

/**
 * The state of a home screen load; an error tells whether the network failed and may carry a
 * message.
 */
sealed class ViewState {
    object ViewStateInitial : ViewState()
    object ViewStateLoading : ViewState()
    object ViewStateSuccess : ViewState()
    object ViewStateIdle : ViewState()
    data class ViewStateError(val isNetworkError: Boolean?, val message: String?) : ViewState()
}
