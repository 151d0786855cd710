/*
 * Binds a title string and an optional click action into a list-title row.
 */
package net.wellavik.planner.ui.viewholders

import androidx.recyclerview.widget.RecyclerView
import net.wellavik.planner.ui.databinding.ListTitleBinding

class ListTitleViewHolder(val binding: ListTitleBinding) : RecyclerView.ViewHolder(binding.root) {
  fun bind(title: String, onClick: (() -> Unit)?) {
    binding.tvListTitle.text = title
    // The listener is replaced on each bind. With a null onClick the button still takes clicks but
    // does nothing.
    binding.btnAction.setOnClickListener { onClick?.invoke() }
  }
}
