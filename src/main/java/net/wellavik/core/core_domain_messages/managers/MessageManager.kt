package net.wellavik.core.core_domain_messages.managers

interface MessageManagerContract {
    fun refreshUnread()

    fun shouldShowPendingMessages(): Boolean

    fun dismissPendingMessages()
}

/**
 * The pending-messages reminder on home: shown until dismissed, and shown again once the unread
 * state changes (a conversation was opened).
 */
class MessageManager : MessageManagerContract {
    @Volatile
    private var dismissed = false

    override fun refreshUnread() {
        dismissed = false
    }

    override fun shouldShowPendingMessages(): Boolean = !dismissed

    override fun dismissPendingMessages() {
        dismissed = true
    }
}
