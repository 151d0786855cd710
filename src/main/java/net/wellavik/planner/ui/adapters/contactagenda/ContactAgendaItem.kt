package net.wellavik.planner.ui.adapters.contactagenda

/**
 * A row of the contact agenda: a letter header or a selectable contact.
 */
sealed class ContactAgendaItem {

    open class ContactItem(
        private val name: String,
        var isSelected: Boolean = false,
        var drawSeparator: Boolean = false
    ) : ContactAgendaItem() {
        fun fullName(): String = name
    }

    class ContactAgendaHeader(val title: String) : ContactAgendaItem() {
        fun letter(): String = title
    }
}
