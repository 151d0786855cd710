/*
 * Holds the views of one task row for FlexibleAdapter's swipe handling. The three overrides tell
 * the adapter which view moves and which two views lie behind it, one on each side.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.viewholders.child

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder
import net.wellavik.planner.multi.checklist.R

/**
 * Row of one task. The foreground slides when swiped and uncovers the done (left) or delete
 * (right) background.
 */
class TaskViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
    /**
     * This is nullable. A layout without vTaskForeground makes getFrontView fall back to itemView,
     * so the whole row slides.
     */
    val foregroundView: View? = view.findViewById(R.id.vTaskForeground)
    val checkView: CheckBox = view.findViewById(R.id.cbTask)
    val titleView: TextView = view.findViewById(R.id.tvTaskTitle)
    val categoryView: TextView = view.findViewById(R.id.tvTaskCategory)
    private val doneView: View = view.findViewById(R.id.vTaskSwipeDone)
    private val deleteView: View = view.findViewById(R.id.vTaskSwipeDelete)

    override fun getFrontView(): View = foregroundView ?: itemView

    override fun getRearLeftView(): View = doneView

    override fun getRearRightView(): View = deleteView
}
