/*
 * A RecyclerView adapter over one flat list that mixes contact rows and letter headers.
 * getItemViewType sorts each item into one of two types, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder casts the item back and binds it. Contact rows receive
 * onContactSelected and change their item's selection themselves, so the list items carry the
 * selection state. Header rows only show a letter.
 */
package net.wellavik.planner.ui.adapters.contactagenda

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.libraries.accessibility.extensions.setAccessibilityFocusable
import net.wellavik.planner.ui.databinding.ViewHolderContactAgendaItemBinding
import net.wellavik.planner.ui.databinding.ViewHolderContactAgendaLetterBinding

open class ContactAgendaAdapter(
    val items: List<ContactAgendaItem>,
    val onContactSelected: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_CONTACT = 1
    }

    override fun getItemViewType(position: Int): Int {
        // Any item that is not a ContactItem, including ContactAgendaHeader, gets the header type.
        return when (items[position]) {
            is ContactAgendaItem.ContactItem -> VIEW_TYPE_CONTACT
            else -> VIEW_TYPE_HEADER
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The else branch covers VIEW_TYPE_HEADER and any other value, so a holder is always
        // returned.
        return when (viewType) {
            VIEW_TYPE_CONTACT -> {
                val binding = ViewHolderContactAgendaItemBinding.inflate(inflater, parent, false)
                ContactViewHolder(binding)
            }
            else -> {
                val binding = ViewHolderContactAgendaLetterBinding.inflate(inflater, parent, false)
                HeaderViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is ContactViewHolder -> (item as? ContactAgendaItem.ContactItem)?.let {
                holder.bind(it, onContactSelected)
            }
            is HeaderViewHolder -> {
                // Headers are made focusable so screen readers stop on each letter while moving
                // through the list.
                holder.itemView.setAccessibilityFocusable(true)
                (item as? ContactAgendaItem.ContactAgendaHeader)?.let { holder.bind(it) }
            }
        }
    }
}
