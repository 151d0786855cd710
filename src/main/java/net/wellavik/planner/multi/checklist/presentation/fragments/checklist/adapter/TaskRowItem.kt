/*
 * Binds a task's title, category, strike-through, highlight and check box to a reused holder, and
 * makes the row swipeable. Changes to the check box go back through the adapter's onTaskChecked
 * with the task id.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter

import android.graphics.Paint
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import net.wellavik.libraries.android.extensions.getColorCompat
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.presentation.commons.models.TaskItem
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.viewholders.child.TaskViewHolder

/**
 * A task under its group: the check marks it done or to do, a done task is struck through and a
 * task just created is highlighted. The row can be swiped (done or delete).
 */
data class TaskRowItem(val task: TaskItem) : AbstractFlexibleItem<TaskViewHolder>() {

    init {
        isSwipeable = true
    }

    override fun getLayoutRes() = R.layout.checklist_task_row

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = TaskViewHolder(view, adapter)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: TaskViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Clears any offset left by an earlier swipe, since holders are reused.
        holder.foregroundView?.translationX = 0f
        holder.titleView.text = task.title
        // The OR and the masked AND change only the strike-through bit and leave the view's other
        // paint flags as they were.
        holder.titleView.paintFlags = if (task.isCompleted) {
            holder.titleView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.titleView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        holder.categoryView.text = task.category.text
        holder.itemView.setBackgroundColor(
            holder.itemView.context.getColorCompat(if (task.highlight) R.color.checklist_task_highlight else R.color.transparent)
        )
        // Removed before setting isChecked, so binding does not report a change the user never
        // made.
        holder.checkView.setOnCheckedChangeListener(null)
        holder.checkView.isChecked = task.isCompleted
        // The callback runs only when the row sits in a FeatureFlags adapter; in any other adapter
        // the check changes nothing beyond the box.
        holder.checkView.setOnCheckedChangeListener { _, isChecked ->
            (adapter as? FeatureFlags)?.onTaskChecked?.invoke(task.taskId, isChecked)
        }
    }
}
