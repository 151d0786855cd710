package net.wellavik.planner.features.inbox.presentation.fragments.inboxconversation.model

/**
 * A conversation as its screen shows it; Message is one message of it (text and time sent).
 */
class ConversationResponse {
    data class Message(val body: String, val date: Long)
}
