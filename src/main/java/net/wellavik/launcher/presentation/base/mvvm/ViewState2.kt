package net.wellavik.launcher.presentation.base.mvvm

/**
 * The state of a home card: initial until it loads, then loading, idle or content, or an error
 * that may carry a custom title and message.
 */
sealed class ViewState2 {
    object ViewStateInitial : ViewState2()
    object ViewStateLoading : ViewState2()
    object ViewStateIdle : ViewState2()
    object ViewStateContent : ViewState2()
    data class ViewStateError(val customErrorTitle: String?, val customErrorMessage: String?) : ViewState2()
}
