package com.thoughtbot.expandablerecyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

/**
 * Stand-in for com.thoughtbot:expandablerecyclerview's ExpandableRecyclerViewAdapter (the served
 * 1.0 is built on the old support RecyclerView): a flat list of group rows, each followed by its
 * children while expanded; tapping a group row expands or collapses it.
 */
abstract class ExpandableRecyclerViewAdapter<GVH : GroupViewHolder, CVH : ChildViewHolder>(
    val groups: List<ExpandableGroup<*>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Expansion state lives only in this array, so it is lost with the adapter; the library's
     * adapter can save and restore it with onSaveInstanceState and onRestoreInstanceState.
     */
    private val expanded = BooleanArray(groups.size)

    /** The group and child index (-1 for the group row) at a flat position. */
    private fun locate(flatPosition: Int): Pair<Int, Int> {
        var position = flatPosition
        groups.forEachIndexed { index, group ->
            if (position == 0) return index to -1
            val children = if (expanded[index]) group.itemCount else 0
            if (position <= children) return index to position - 1
            position -= children + 1
        }
        throw IndexOutOfBoundsException("$flatPosition")
    }

    fun isGroupExpanded(group: ExpandableGroup<*>): Boolean = expanded[groups.indexOf(group)]

    fun toggleGroup(flatPosition: Int): Boolean {
        val index = locate(flatPosition).first
        expanded[index] = !expanded[index]
        val count = groups[index].itemCount
        if (expanded[index]) notifyItemRangeInserted(flatPosition + 1, count) else notifyItemRangeRemoved(flatPosition + 1, count)
        return expanded[index]
    }

    override fun getItemCount(): Int = groups.indices.sumOf { 1 + if (expanded[it]) groups[it].itemCount else 0 }

    override fun getItemViewType(position: Int): Int = if (locate(position).second < 0) GROUP else CHILD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == GROUP) onCreateGroupViewHolder(parent, viewType).also { it.onGroupClick = ::toggleGroup }
        else onCreateChildViewHolder(parent, viewType)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (group, child) = locate(position)
        // The library also calls the group holder's expand() or collapse() after binding it; this
        // stub only binds.
        if (child < 0) onBindGroupViewHolder(holder as GVH, position, groups[group])
        else onBindChildViewHolder(holder as CVH, position, groups[group], child)
    }

    abstract fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): GVH
    abstract fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): CVH
    // Nullable as the library's Java signatures are seen from Kotlin.
    abstract fun onBindChildViewHolder(holder: CVH?, flatPosition: Int, group: ExpandableGroup<*>?, childIndex: Int)
    abstract fun onBindGroupViewHolder(holder: GVH?, flatPosition: Int, group: ExpandableGroup<*>?)

    private companion object {
        const val GROUP = 2
        const val CHILD = 1
    }
}
