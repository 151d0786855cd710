package net.wellavik.planner.multi.guestlist.presentation.fragments.contacts.model

import net.wellavik.planner.ui.adapters.contactagenda.ContactAgendaItem

/**
 * A phone contact to import as a guest.
 */
class PhoneContact(val name: String, val email: String?) : ContactAgendaItem.ContactItem(name)
