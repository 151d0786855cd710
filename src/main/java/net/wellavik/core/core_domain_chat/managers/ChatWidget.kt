package net.wellavik.core.core_domain_chat.managers

import net.wellavik.core.core_domain_chat.entities.ChatState

interface ChatWidget {
    fun setEnabled(enabled: Boolean)
    fun setVisible(visible: Boolean)
    /**
     * The count may be null, while getUnreadCount always returns a plain Int.
     */
    fun setBadgeCount(count: Int?)
    fun showMessage(message: String)
    fun showChat()
    fun hideChat()
    fun clearChat()
    fun getDraftText(): String
    fun bind(state: ChatState?, tracker: ChatTracker?)
    fun getUnreadCount(): Int
    /** Shows the chat again as its last known status says, after the screen under it reloaded. */
    fun refresh()

    /** Opens the chat of the session the token names; the widget holds no connection of its own. */
    fun connect(token: String) = showChat()
}
