/*
 * Binds SelectorCustomItem entries either as a title row or as an item row with text and icon.
 * getItemViewType returns a layout resource, and onCreateViewHolder uses it to choose between
 * ListTitleViewHolder and ItemViewHolder. Header rows pass onHeaderClick to the title holder,
 * while item rows report their adapter position through onItemClick.
 */
package net.wellavik.planner.ui.fragments.selectors.custom

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.planner.ui.LayoutRes
import net.wellavik.planner.ui.databinding.ListItemSelectorBinding
import net.wellavik.planner.ui.databinding.ViewListTitleBinding
import net.wellavik.planner.ui.viewholders.ListTitleViewHolder

class CustomSelectorsAdapter(private val items: List<SelectorCustomItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onHeaderClick: (() -> Unit)? = null
    var onItemClick: ((Int) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ListTitleViewHolder) {
            (items[position] as SelectorCustomItem.Header).apply {
                holder.bind(title, onHeaderClick)
            }
        } else {
            val item = items[position]
            if (item is SelectorCustomItem.Item) {
                if (holder is ItemViewHolder) holder.bind(item)
                // The reported index counts the header too; with a header at 0, the first item
                // reports 1, which callers that prepend a header must shift back.
                holder.itemView.setOnClickListener {
                    onItemClick?.invoke(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == LayoutRes.view_list_title) {
            val binding = ViewListTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ListTitleViewHolder(binding)
        } else {
            val binding = ListItemSelectorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ItemViewHolder(binding)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is SelectorCustomItem.Header) {
            LayoutRes.view_list_title
        } else {
            LayoutRes.list_item_selector
        }
    }
    // region item view holder
    inner class ItemViewHolder(private val binding: ListItemSelectorBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SelectorCustomItem.Item) {
            binding.tvItemTitle.text = item.title
            binding.ivIcon.setImageDrawable(item.imageDrawable)
        }

    }
}
