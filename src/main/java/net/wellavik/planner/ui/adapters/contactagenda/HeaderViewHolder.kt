/*
 * A view holder for a letter header that uppercases with Locale.ROOT, so the result does not
 * change with the device language, as it would in Turkish for i.
 */
package net.wellavik.planner.ui.adapters.contactagenda

import androidx.recyclerview.widget.RecyclerView
import net.wellavik.planner.ui.databinding.ViewHolderContactAgendaLetterBinding
import java.util.Locale

class HeaderViewHolder(
    private val binding: ViewHolderContactAgendaLetterBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(headerLetter: ContactAgendaItem.ContactAgendaHeader) {
        binding.tvLetter.text = headerLetter.letter().uppercase(Locale.ROOT)
    }
}
