/*
 * Displays one primary section row of the checklist list, using the layout in `layoutRes`. The
 * arrow, title and subtitle views are looked up once when the holder is built and may be null if
 * the layout lacks them. Both `bind` and `animateArrow` hand this holder to
 * `SectionHolder.SectionBinder`. That binder stores `item` here and later reads it back to choose
 * the arrow rotation, so `bind` must run before `animateArrow`.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.viewholders.parent.section

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import eu.davidea.flexibleadapter.FlexibleAdapter
import net.wellavik.planner.multi.checklist.LayoutIds
import net.wellavik.planner.multi.checklist.ViewIds
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.ChecklistItem
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.viewholders.parent.ParentViewHolder
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.TaskGroup

class PrimarySectionViewHolder(
    view: View,
    adapter: FlexibleAdapter<*>
) : ParentViewHolder(view, adapter), SectionHolder {

    companion object {
        @LayoutRes
        val layoutRes: Int = LayoutIds.primarySectionItem
    }

    /**
     * Set by `SectionBinder.bind`. Its `isExpanded` decides the arrow angle and the accessibility
     * label; while it is null, the arrow is not rotated.
     */
    override var item: ChecklistItem? = null
    override val arrowView: ImageView? = view.findViewById(ViewIds.sectionArrow)
    override val titleView: TextView? = view.findViewById(ViewIds.sectionTitle)
    override val subtitleView: TextView? = view.findViewById(ViewIds.sectionSubtitle)
    fun bind(group: TaskGroup?, item: ChecklistItem?) {
        SectionHolder.SectionBinder.bind(this, group, item)
    }

    override fun animateArrow() {
        SectionHolder.SectionBinder.animateArrow(this)
    }
}
