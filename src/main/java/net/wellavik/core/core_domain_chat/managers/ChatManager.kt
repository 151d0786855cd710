package net.wellavik.core.core_domain_chat.managers

/**
 * Asks the backend for the concierge (chat) status of a page and hands the state to the widget.
 */
interface ChatManager {

    /**
     * sessionId is the page the chat is asked for; canHandleResponse is checked when the state
     * arrives, and a false drops it.
     */
    fun requestConciergeStatus(
        sessionId: String?,
        nativeChatManager: ChatWidget,
        chatTracker: ChatTracker?,
        canHandleResponse: () -> Boolean
    )

    /**
     * Shows the chat at once and asks for the status of url to fill it; onDone runs after the
     * chat is shown, before the status arrives.
     */
    fun launchChat(url: String?, nativeChatManager: ChatWidget, chatTracker: ChatTracker, onDone: () -> Unit) {
        nativeChatManager.showChat()
        requestConciergeStatus(url, nativeChatManager, chatTracker) { true }
        onDone()
    }
}
