package net.wellavik.launcher.presentation.screens.main.chat

import net.wellavik.core.core_domain_chat.managers.ChatTracker
import net.wellavik.launcher.presentation.core.WebViewNavigator
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModel

/**
 * The main screen's chat: the floating chat bubble with its unread count and the web chat dialog
 * behind it. The chat page drives it through its JavaScript bridge; it tracks what the chat does.
 */
interface ChatView : ChatTracker {

    /**
     * True while the chat dialog is on screen.
     */
    val isDialogShowing: Boolean

    /**
     * The main view model, through which the chat reaches the screen's views and dialog.
     */
    fun setViewModel(viewModel: MainViewModel)

    // # Chat dialog
    fun show()

    fun openChat(url: String?)

    fun openConversation(conversationId: String?)

    /**
     * Queues an event for the chat page, handed over when the chat next opens.
     */
    fun setPendingEvent(event: String)

    fun markPending()

    fun openIfPending()

    fun openChatWithMessage(callback: String?, params: String?)

    fun hideChat()

    // # Chat bubble
    fun isChatVisible(): Boolean

    fun isHidden(): Boolean

    fun setChatVisible(minimized: String?, visible: String?)

    fun updateChatState(closed: String?, visible: String?)

    /** Draws the bubble again once [count] milliseconds have passed (a tab switch settling). */
    fun setUnreadCount(count: Int)

    fun onCountChanged(count: Int)

    fun refreshChatCount(elapsedTime: String?)

    fun updateCount(status: String, agentName: String?, rating: Int, description: String?)

    fun updateUnread(agentName: String, rating: Int, unreadCount: Int)

    fun onPanelStateChanged()

    // # Tabs
    fun isInboxHomePageShown(): Boolean

    fun reloadTab(tab: WebViewNavigator)
}
