/*
 * A single header row for a FlexibleAdapter list that shows a status label and a chip bar of
 * categories. bindViewHolder reads the status LiveData's current value only at bind time and never
 * observes it, so the label changes only when the item is bound again. Taps are passed straight to
 * the two callbacks.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import net.wellavik.libraries.lib_design_system.views.gpfilterbar.GPFilterBar
import net.wellavik.libraries.lib_design_system.views.gpfilterbar.adapter.FilterBarItem
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.TaskFilter

/**
 * The status selector (to do, done, all; a tap opens the selector) and the category filter bar:
 * an "all" chip followed by the categories, the selected one marked.
 */
class TaskStatusItem(
    private val categories: List<String>,
    private val selectedCategory: String?,
    private val onCategorySelected: (FilterBarItem) -> Unit,
    private val taskStatus: LiveData<TaskFilter>,
    private val onStatusClicked: () -> Unit
) : AbstractFlexibleItem<TaskStatusItem.ViewHolder>() {

    /**
     * Compares the status value held right now, not the LiveData object, so items built around
     * different LiveData instances that hold the same filter count as equal.
     */
    override fun equals(other: Any?) = other is TaskStatusItem &&
        other.categories == categories && other.selectedCategory == selectedCategory && other.taskStatus.value == taskStatus.value

    /**
     * Only the categories feed the hash. This stays consistent with equals because equal items
     * always have equal category lists.
     */
    override fun hashCode() = categories.hashCode()

    override fun getLayoutRes() = R.layout.checklist_task_status

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = ViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.status.text = holder.itemView.resources.getString(
            when (taskStatus.value) {
                TaskFilter.DONE -> R.string.checklist_home_tab_done
                TaskFilter.ALL -> R.string.checklist_home_tab_all
                else -> R.string.checklist_home_tab_todo
            }
        )
        holder.status.setOnClickListener { onStatusClicked() }
        // The all chip reuses the all-tab string. When selectedCategory is null, the chip whose
        // text equals this string is the one marked.
        val all = holder.itemView.resources.getString(R.string.checklist_home_tab_all)
        // With no categories the bar is hidden, but it is still filled below with the lone all
        // chip.
        holder.filterBar.visibility = if (categories.isEmpty()) View.GONE else View.VISIBLE
        // Index 0 is always the all chip, and category i takes id i+1. For example, [Venue, Music]
        // with null selected gives (0, all, true), (1, Venue, false), (2, Music, false).
        holder.filterBar.setItems(
            (listOf(all) + categories).mapIndexed { index, category ->
                FilterBarItem(index, category, category == (selectedCategory ?: all))
            }
        )
        holder.filterBar.setOnItemSelected(onCategorySelected)
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
        val status: TextView = view.findViewById(R.id.tvTaskStatus)
        val filterBar: GPFilterBar = view.findViewById(R.id.fbTaskCategories)
    }
}
