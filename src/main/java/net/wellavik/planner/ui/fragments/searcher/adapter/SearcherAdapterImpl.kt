/*
 * Keeps its own copy of the results and redraws the whole list on each setItems. Rows use the
 * platform's one-line list layout, whose root is the TextView that receives the title.
 */
package net.wellavik.planner.ui.fragments.searcher.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.planner.ui.fragments.searcher.model.SearchItem

/**
 * Lists the search results by title, one line each.
 */
class SearcherAdapterImpl : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SearcherAdapter {

    private val items = mutableListOf<SearchItem>()

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not show until setItems runs again.
     */
    override fun setItems(items: List<SearchItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position].title
    }
}
