/*
 * A base ListAdapter for the task detail lists. Subclasses pass two functions that pick each row's
 * title and subtitle from an item. Rows use the platform's two-line list layout, so no layout of
 * its own is needed.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of the task detail screen: one two-line row an item (title, then subtitle); a tap hands
 * the item to the click action.
 */
abstract class RowAdapter<T : Any>(
    private val title: (T) -> String,
    private val subtitle: (T) -> String,
) : ListAdapter<T, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<T>() {
    /**
     * Identity and content both use full equals. With data classes, changing any field makes the
     * item count as removed and re-added rather than updated.
     */
    override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem

    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
}) {

    private var onItemClick: ((T) -> Unit)? = null

    fun setOnItemClick(action: (T) -> Unit) {
        onItemClick = action
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = title(item)
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = subtitle(item)
        // The listener is read at click time, so setOnItemClick may be called after binding. When
        // none is set, taps do nothing.
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }
}
