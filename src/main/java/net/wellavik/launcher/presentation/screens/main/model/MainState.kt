package net.wellavik.launcher.presentation.screens.main.model

/**
 * What the main view model tells the main screen through its view state.
 */
sealed class MainState {
    /** The session cookies changed: every web screen reloads with the new session. */
    object SessionUpdated : MainState()
}
