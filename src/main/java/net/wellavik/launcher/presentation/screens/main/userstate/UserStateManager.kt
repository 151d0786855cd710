package net.wellavik.launcher.presentation.screens.main.userstate

import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModel

/**
 * Interface for Managing User Authentication State
 *
 * Defines contract for managing user login, logout, and authentication
 * state across the application. Handles user state synchronization between
 * different components and data sources.
 *
 * Key Responsibilities:
 * - Managing login/logout state transitions
 * - Handling web messages related to user state
 * - Coordinating between different user state components
 * - Providing helpers for query and state updates
 */
interface UserStateManager {
    // # Properties
    var isLegacyWebsiteUser: Boolean

    // # Actions
    /**
     * Handles web messages related to user state.
     *
     * @param messageType Type of message received
     * @param dataEncoded Encoded message data to process
     */
    fun handleWebMessage(messageType: String?, dataEncoded: String?)

    /**
     * Sets the view model to use for user state operations.
     *
     * @param viewModel View model to set
     */
    fun setViewModel(viewModel: MainViewModel?)

    /**
     * Updates the stored and in-memory login state.
     *
     * @param loggedState "true" when the user is logged in
     * @param useLegacyUrl Whether the session cookie is read from the login URL instead of the domain
     * @param assistantsEnabled Flag forwarded to the web utilities on login and logout
     */
    fun isLogged(loggedState: String?, useLegacyUrl: Boolean, assistantsEnabled: Boolean = false)

    /**
     * Checks whether the stored preference marks the user as logged in.
     *
     * @return True if the preference says the user is logged in, false otherwise
     */
    val isLoggedPreference: Boolean

    /**
     * True once the web has sent the user's info (STATS_USER_INFO).
     */
    fun isAvailable(): Boolean

    /**
     * Logs out the user and clears authentication state.
     */
    fun logout()
}
