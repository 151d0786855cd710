package net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.model

sealed class ContactListItem {
    /** The contacts shown changed (loaded or filtered). */
    object ContactsUpdated : ContactListItem()

    /** The selected contacts were imported as guests. */
    object ContactsRefreshed : ContactListItem()
}
