/*
 * A view holder for one contact row that shows the name, the checked state and an optional bottom
 * separator. A click flips isSelected on the item itself, updates the checkbox and then calls the
 * shared callback.
 */
package net.wellavik.planner.ui.adapters.contactagenda

import androidx.recyclerview.widget.RecyclerView
import net.wellavik.libraries.accessibility.extensions.setAccessibility
import net.wellavik.libraries.android.extensions.setOnClick
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.planner.ui.R
import net.wellavik.planner.ui.databinding.ViewHolderContactAgendaItemBinding

class ContactViewHolder(
    private val binding: ViewHolderContactAgendaItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        contact: ContactAgendaItem.ContactItem,
        onClick: () -> Unit
    ) = with(binding) {
        tvName.text = contact.fullName()
        // Binding always reads isSelected from the item, so a recycled row shows the right state.
        check.setChecked(contact.isSelected)
        bottomSeparator.setVisible(contact.drawSeparator)

        root.setOnClick {
            // Changing the item rather than only the view keeps the selection after the row
            // scrolls away and is bound again.
            contact.isSelected = !contact.isSelected
            check.setChecked(contact.isSelected)
            // The callback has no arguments, so listeners must read the selection from the items.
            onClick()
        }

        // The accessibility text is chosen by the item's isSelected, as selected or unselected.
        itemView.setAccessibility {
            root.resources.getString(
                if (contact.isSelected) R.string.contact_agenda_selected else R.string.contact_agenda_unselected
            )
        }
    }
}
