package net.wellavik.planner.features.inbox.presentation.fragments.inboxhome.model

/**
 * The inbox as the home screen lists it: categories (folders of conversations) and conversations.
 * The class itself is one page of the mailbox as the backend sends it, with the folders and the
 * unread count across the inbox.
 */
class InboxResponse(
    val conversations: List<Conversation>? = null,
    val folders: List<Folder>? = null,
    val unread: Int? = null
) {
    data class Category(val id: Int, val name: String)

    data class Folder(val id: Int, val name: String)

    /**
     * A conversation is titled with the vendor's name.
     */
    data class Conversation(val id: Int, val vendor: Vendor? = null) {
        val title: String get() = vendor?.name.orEmpty()
    }

    data class Vendor(val name: String?)
}
