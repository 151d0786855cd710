/*
 * Displays one secondary section row of the checklist list; it matches the primary holder in every
 * way except the layout resource. Views are found once at construction, and binding and arrow
 * animation go through `SectionHolder.SectionBinder`. That binder writes `item` during `bind` and
 * reads it during `animateArrow`, so a row must be bound before its arrow is animated.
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

class SecondarySectionViewHolder(
    view: View,
    adapter: FlexibleAdapter<*>
) : ParentViewHolder(view, adapter), SectionHolder {

    companion object {
        @LayoutRes
        val layoutRes: Int = LayoutIds.secondarySectionItem
    }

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
