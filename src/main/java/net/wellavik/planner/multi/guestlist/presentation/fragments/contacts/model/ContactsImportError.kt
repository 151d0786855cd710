package net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.model

import net.wellavik.libraries.base.classes.ErrorResponse

sealed class ContactsImportError : ErrorResponse() {
    /** Import asked with no contact selected. */
    object ContactsEmptyError : ContactsImportError()
}
