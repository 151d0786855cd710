package net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.model

/**
 * What the inbox home shows: the conversations of a category, nothing yet, or an error.
 */
sealed class InboxState {
    data class Conversations(val items: List<InboxResponse.Conversation>) : InboxState()
    object Empty : InboxState()
    data class Error(val code: Int, val message: String?) : InboxState()
}
