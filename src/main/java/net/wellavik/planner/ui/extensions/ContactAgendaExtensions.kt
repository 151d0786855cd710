/*
 * Builds an agenda list of letter headers, each followed by its contacts, from a flat list of
 * contacts. Contacts are keyed by the uppercase first letter of their full name and sorted by full
 * name within each group. Groups are then ordered by header title. For "ann", "Bob" and "al", the
 * result is A, al, ann, B, Bob.
 */
package net.wellavik.planner.ui.extensions

import java.util.Locale
import net.wellavik.planner.ui.adapters.contactagenda.ContactAgendaItem

/**
 * A contact whose full name is empty gets a null key, which yields an empty header title.
 */
fun List<ContactAgendaItem.ContactItem>.groupByFirstLetter(): MutableList<ContactAgendaItem> = map { contact ->
    val firstLetter = contact.fullName().uppercase(Locale.ROOT).firstOrNull()
    firstLetter to contact
}.groupBy({ it.first }) {
    it.second
}.map { (key, contacts) ->
    val sortedContacts = contacts.sortedBy { it.fullName() }
    sortedContacts.forEach { contactItem ->
        contactItem.drawSeparator = true
    }
    // last() cannot throw here, because groupBy never produces an empty group; this leaves the
    // final contact of each group without a separator.
    sortedContacts.last().drawSeparator = false
    // The empty title from a null key sorts before every letter title, so such contacts come
    // first.
    ContactAgendaItem.ContactAgendaHeader(key?.toString().orEmpty()) to sortedContacts
}.sortedBy { (contactAgendaItem, _) ->
    contactAgendaItem.title
}.flatMap { (contactAgendaItem, contactsList) ->
    mutableListOf<ContactAgendaItem>().apply {
        add(contactAgendaItem)
        addAll(contactsList)
    }
}.toMutableList()
