package net.wellavik.launcher.data.entities.maintab.no_content

/**
 * No-content states that offer the user an action.
 */
sealed class NoContent : NoContentState() {

    /** No connection; the view offers a retry. */
    object NoInternetRetry : NoContent()
}
