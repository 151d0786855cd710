package net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.model

/**
 * The inbox as the home screen lists it: categories (folders of conversations) and conversations.
 */
class InboxResponse {
    data class Category(val id: Int, val name: String)

    data class Folder(val id: Int, val name: String)

    data class Conversation(val id: Int, val title: String)
}
