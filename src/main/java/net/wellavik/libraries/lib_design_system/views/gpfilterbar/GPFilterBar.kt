/*
 * Shows a horizontally scrolling row of text chips, one per FilterBarItem, rebuilding the whole
 * row on every setItems call. A tap copies the list so that only items with the tapped id are
 * selected, rebuilds the row from that copy, and then tells the listener.
 */
package net.wellavik.libraries.lib_design_system.views.gpfilterbar

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import net.wellavik.libraries.lib_design_system.views.gpfilterbar.adapter.FilterBarItem

/**
 * A horizontal row of filter chips, one per item; tapping a chip selects it alone and reports it.
 */
class GPFilterBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    /**
     * This is the scroll view's single child and holds the chips in list order.
     */
    private val row = LinearLayout(context).also { addView(it) }
    private var items: List<FilterBarItem> = emptyList()
    private var onItemSelected: ((FilterBarItem) -> Unit)? = null

    fun setItems(items: List<FilterBarItem>) {
        this.items = items
        row.removeAllViews()
        items.forEach { item ->
            row.addView(TextView(context).apply {
                text = item.title
                isSelected = item.isSelected
                setOnClickListener { select(item) }
            })
        }
    }

    fun setOnItemSelected(listener: (FilterBarItem) -> Unit) {
        onItemSelected = listener
    }

    private fun select(item: FilterBarItem) {
        // Every item sharing the tapped id becomes selected. The row is rebuilt before the
        // listener runs.
        setItems(items.map { it.copy(isSelected = it.id == item.id) })
        // The listener gets a copy marked selected, even if the tapped item was built unselected.
        onItemSelected?.invoke(item.copy(isSelected = true))
    }
}
