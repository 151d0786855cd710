/*
 * Shows the header's completed and total counts as text and as a progress bar. A null header
 * counts as 0 of 0, which leaves the bar empty.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.Header

/**
 * First row of the checklist: how many tasks are done out of all. Without data it shows 0 of 0.
 */
data class HeaderItem(val header: Header?) : AbstractFlexibleItem<HeaderItem.ViewHolder>() {

    override fun getLayoutRes() = R.layout.checklist_header

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = ViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        val completed = header?.completedTasks ?: 0
        val total = header?.totalTasks ?: 0
        // For example, 3 done of 10 passes 3 and 10 to the progress string.
        holder.progressText.text = holder.itemView.resources.getString(R.string.checklistProgress, completed, total)
        // The maximum is set first, because ProgressBar limits the progress to the current
        // maximum; with the old order a smaller earlier total would cut the new value short.
        holder.progress.max = total
        holder.progress.progress = completed
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
        val progressText: TextView = view.findViewById(R.id.tvChecklistProgress)
        val progress: ProgressBar = view.findViewById(R.id.pbChecklistProgress)
    }
}
