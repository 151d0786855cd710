package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractExpandableItem
import eu.davidea.flexibleadapter.items.IFlexible
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.viewholders.parent.section.PrimarySectionViewHolder
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.TaskGroup

/**
 * A group of the checklist with its tasks: a section row, shown unfolded, whose rows are the
 * group's tasks that are not swiped away.
 */
data class ChecklistItem(val taskGroup: TaskGroup) : AbstractExpandableItem<PrimarySectionViewHolder, TaskRowItem>() {

    init {
        isExpanded = true
        subItems = taskGroup.items.filter { !it.isRemoved }.map(::TaskRowItem)
    }

    override fun getLayoutRes() = PrimarySectionViewHolder.layoutRes

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = PrimarySectionViewHolder(view, adapter)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: PrimarySectionViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) = holder.bind(taskGroup, this)
}
