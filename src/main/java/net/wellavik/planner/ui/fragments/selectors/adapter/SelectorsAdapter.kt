/*
 * Shows SelectorItem rows in a RecyclerView as headers or options, chosen by each item's itemType.
 * The view type returned for a position is the layout resource itself, so onCreateViewHolder
 * inflates it directly and picks the holder class by comparing it to the header layout. setItems
 * replaces the backing list and redraws everything. Clicks go out through the nullable
 * onHeaderClick and onItemClick callbacks, which holders read at click time, so they can be set or
 * swapped after binding.
 */
package net.wellavik.planner.ui.fragments.selectors.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.libraries.android.extensions.makeVisibleOrInvisible
import net.wellavik.planner.ui.IdRes
import net.wellavik.planner.ui.LayoutRes
import net.wellavik.planner.ui.fragments.selectors.model.SelectorItem

class SelectorsAdapter(
    private val itemList: MutableList<SelectorItem> = mutableListOf()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created from the first parent's context and reused for every later inflation.
     */
    private lateinit var layoutInflater: LayoutInflater

    var onHeaderClick: (() -> Unit)? = null
    var onItemClick: ((SelectorItem) -> Unit)? = null

    /**
     * Copies items into the adapter's own list, so later changes to the caller's list show only
     * after another setItems call.
     */
    fun setItems(items: List<SelectorItem>) {
        this.itemList.clear()
        this.itemList.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = itemList.size

    /**
     * Any itemType other than HEADER is drawn with the option layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (itemList[position].itemType) {
            ItemType.HEADER -> LayoutRes.list_item_selector_header
            else -> LayoutRes.list_item_selector_option
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> holder.bind(itemList[position])
            is ItemViewHolder -> holder.bind(position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        @androidx.annotation.LayoutRes viewType: Int
    ): RecyclerView.ViewHolder {
        if (!::layoutInflater.isInitialized) layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(viewType, parent, false)
        return if (viewType == LayoutRes.list_item_selector_header) HeaderViewHolder(view) else ItemViewHolder(view)
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(IdRes.tv_title)

        fun bind(item: SelectorItem) {
            title?.let {
                it.text = item.name
                it.setOnClickListener { onHeaderClick?.invoke() }
            }
        }
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(IdRes.tv_title)
        private val isSelectedIp = view.findViewById<ImageView>(IdRes.iv_selected)
        private val bottomDivider = view.findViewById<View>(IdRes.divider)
        private val imageView = view.findViewById<ImageView>(IdRes.iv_start_icon)

        /**
         * Takes the position rather than the item because the divider depends on where the row
         * sits in the list.
         */
        fun bind(position: Int) {
            val item = itemList[position]
            isSelectedIp?.makeVisibleOrInvisible(item.isSelected)
            title?.let {
                it.text = item.name
                it.setOnClickListener { onItemClick?.invoke(item) }
            }
            // The last row hides its divider; with three items, positions 0 and 1 show it and
            // position 2 does not.
            bottomDivider?.makeVisibleOrInvisible(position < itemList.size - 1)

            // The icon view is shown only when the item carries a start icon resource, which is
            // then set on it.
            imageView?.makeVisibleOrInvisible(item.startIcon != null)
            item.startIcon?.let { imageView?.setImageResource(it) }
        }

    }
}
