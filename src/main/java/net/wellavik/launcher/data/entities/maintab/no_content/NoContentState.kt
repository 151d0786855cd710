package net.wellavik.launcher.data.entities.maintab.no_content

/**
 * What the main screen shows in place of a tab's content; no state (null) means the content itself.
 */
sealed class NoContentState {

    /** The no-content view was dismissed, so the next tab shows its content. */
    object Cleared : NoContentState()

    /** A generic failure: selecting a tab shows the no-content view instead of opening the tab. */
    object Generic : NoContentState()
}
