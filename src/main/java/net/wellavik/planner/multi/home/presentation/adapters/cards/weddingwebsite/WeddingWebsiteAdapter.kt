/*
 * Keeps its own copy of the design list and shows each design's title in a TextView built in code.
 * setItems only swaps the contents, so nothing redraws until the caller notifies.
 */
package net.wellavik.planner.multi.home.presentation.adapters.cards.weddingwebsite

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.domain.homescreen.websites.WebsiteItem
import net.wellavik.libraries.android.extensions.setSafeClickListener

/**
 * The website designs offered on the empty wedding website card, one title a row; a tap reports
 * the design. The caller notifies after setItems.
 */
class WeddingWebsiteAdapter : RecyclerView.Adapter<WeddingWebsiteAdapter.ViewHolder>() {

    private val items = mutableListOf<WebsiteItem>()
    private var onItemClick: ((WebsiteItem) -> Unit)? = null

    fun setItems(items: List<WebsiteItem>) {
        this.items.clear()
        this.items.addAll(items)
    }

    fun setOnItemClickListener(listener: ((WebsiteItem) -> Unit)?) {
        onItemClick = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // The listener is read at tap time, so one set after binding still applies; each row
        // captures the item it was bound with.
        holder.title.setSafeClickListener { onItemClick?.invoke(item) }
    }

    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)
}
