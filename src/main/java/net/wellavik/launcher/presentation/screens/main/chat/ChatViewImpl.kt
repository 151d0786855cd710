package net.wellavik.launcher.presentation.screens.main.chat

import net.wellavik.core.core_domain_chat.managers.ChatManager
import net.wellavik.core.core_domain_chat.managers.ChatVisibilityManager
import net.wellavik.core.core_domain_chat.managers.ChatWidget
import net.wellavik.launcher.presentation.core.WebViewNavigator
import net.wellavik.launcher.presentation.screens.main.MainScreenView
import net.wellavik.launcher.presentation.screens.main.viewmodel.MainViewModel
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.libs.lib_tracking.utils.TrackingBridge

/**
 * The main screen's chat panel. Its status (open, closed, minimized, hidden) is the shared
 * ChatVisibilityManager's; the bubble, avatar and badge views and the chat dialog are the main
 * screen's, reached through the view model once setViewModel has run.
 */
class ChatViewImpl(
    private val chatVisibility: ChatVisibilityManager,
    private val chatManager: ChatManager,
    private val nativeChatManager: ChatWidget,
    private val trackingBridge: TrackingBridge
) : ChatView {

    private var viewModel: MainViewModel? = null
    private var pending = false
    private var pendingEvent: String? = null
    private var unreadCount = 0
    private var agentName: String? = null
    private var conversationId: String? = null
    private var elapsedTime = 0L

    private val mainView get() = viewModel?.getMainNavigator()
    private val dialog get() = mainView?.dialogManager

    override val isDialogShowing: Boolean
        get() = dialog?.isShowing == true

    override fun setViewModel(viewModel: MainViewModel) {
        this.viewModel = viewModel
    }

    // # Chat dialog
    /** Shows the chat dialog (built by the screen on first use) and hands over a queued event. */
    override fun show() {
        if (dialog == null) (mainView as? MainScreenView)?.createMenuDialog()
        val dialog = dialog ?: return
        dialog.show()
        chatVisibility.open()
        pending = false
        pendingEvent?.let { dialog.evaluateJs(it) }
        pendingEvent = null
        render()
    }

    /** Shows the chat at once and asks the backend for the concierge status of url. */
    override fun openChat(url: String?) = chatManager.launchChat(url, nativeChatManager, this) { show() }

    /** Opens the conversation in the inbox; a null id leaves the inbox on its home page. */
    override fun openConversation(conversationId: String?) {
        this.conversationId = conversationId
        viewModel?.showInboxHome(conversationId?.toIntOrNull())
    }

    override fun setPendingEvent(event: String) {
        pendingEvent = event
    }

    override fun markPending() {
        pending = true
    }

    override fun openIfPending() {
        if (pending) show()
    }

    /** Opens the chat and runs the page's callback with its parameters there. */
    override fun openChatWithMessage(callback: String?, params: String?) {
        show()
        if (!callback.isNullOrEmpty()) dialog?.evaluateJs("$callback(${params.orEmpty()});")
    }

    override fun hideChat() {
        nativeChatManager.hideChat()
        chatVisibility.hide()
        closeDialog(minimize = false)
    }

    // # Chat bubble
    override fun isChatVisible(): Boolean = !chatVisibility.isHidden() && !chatVisibility.isClosed()

    override fun isHidden(): Boolean = chatVisibility.isHidden()

    /** The chat page minimized itself; a visible "false" hides the bubble as well. */
    override fun setChatVisible(minimized: String?, visible: String?) {
        if (visible == "false") chatVisibility.hide() else chatVisibility.minimize()
        closeDialog(minimize = false)
    }

    /** The user closed the chat: the manually-closed wait starts again. */
    override fun updateChatState(closed: String?, visible: String?) {
        chatVisibility.close()
        nativeChatManager.clearChat()
        closeDialog(minimize = false)
    }

    /** The chat page hid and closed the chat; elapsedTime (ms) is what getElapsedTime reports. */
    override fun refreshChatCount(elapsedTime: String?) {
        elapsedTime?.toLongOrNull()?.let { this.elapsedTime = it }
        chatVisibility.hide()
        closeDialog(minimize = false)
    }

    /**
     * The main screen calls this at its start and on each tab switch with 750: the milliseconds
     * the tabs stay disabled while the switch settles (see temporarilyDisableTabs). The bubble is
     * drawn again, as the chat stands, once they have passed; the count is not touched.
     */
    override fun setUnreadCount(count: Int) {
        mainView?.hostActivity?.window?.decorView?.postDelayed({ render() }, count.toLong())
    }

    private fun showCount(count: Int) {
        unreadCount = count
        render()
    }

    override fun onCountChanged(count: Int) {
        nativeChatManager.setBadgeCount(count)
        showCount(count)
    }

    /** Sets the chat's status (see ChatVisibilityManager) and shows the agent with the count. */
    override fun updateCount(status: String, agentName: String?, rating: Int, description: String?) {
        chatVisibility.setStatus(status)
        agentName?.let { this.agentName = it }
        showCount(rating)
    }

    override fun updateUnread(agentName: String, rating: Int, unreadCount: Int) {
        this.agentName = agentName
        showCount(unreadCount)
    }

    /** The more-menu panel moved over the screen: an open chat is minimized. */
    override fun onPanelStateChanged() {
        if (isDialogShowing) {
            chatVisibility.minimize()
            closeDialog(minimize = true)
        }
    }

    // # Tabs
    /** True while the inbox shows its home page, not a conversation opened here. */
    override fun isInboxHomePageShown(): Boolean = conversationId == null

    /** Reloads the tab's page, then shows the chat again as its status says. */
    override fun reloadTab(tab: WebViewNavigator) {
        tab.getWebViewModel()?.reload()
        nativeChatManager.refresh()
    }

    // # ChatTracker
    override fun trackEvent(component: String, action: String, value: Boolean, label: String?) =
        trackCount(component, action, if (value) 1 else 0, label)

    override fun trackCount(component: String, action: String, value: Int, label: String?) =
        trackingBridge.trackInWebView("ga_trackEventAll('$component', '$action', '${label.orEmpty()}', $value, 1);")

    override fun getElapsedTime(): Long = elapsedTime

    /** Nothing new for the chat: the bubble shows as the status stands. */
    override fun flush() = render()

    private fun closeDialog(minimize: Boolean) {
        dialog?.takeIf { it.isShowing }?.run {
            if (minimize) evaluateJs("PusherManager.forzeMinimizeChat();")
            dismiss()
        }
        render()
    }

    /** The avatar shows while the chat is visible, the bubble with the agent, the badge with a count. */
    private fun render() {
        val view = mainView ?: return
        val visible = isChatVisible()
        view.profileImage.setVisible(visible)
        view.bubbleLabel.text = agentName.orEmpty()
        view.bubbleLabel.setVisible(visible && !agentName.isNullOrEmpty())
        (view as? MainScreenView)?.getBadgePusher()?.let {
            it.text = unreadCount.toString()
            it.setVisible(visible && unreadCount > 0)
        }
    }
}
