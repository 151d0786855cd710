package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.viewholders.parent

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.ExpandableViewHolder
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter.FeatureFlags

/**
 * Row of a task group. A tap folds or unfolds the group only while collapsible groups are enabled
 * (FeatureFlags.isEnabled); the arrow then turns to the new state.
 */
abstract class ParentViewHolder(view: View, adapter: FlexibleAdapter<*>) : ExpandableViewHolder(view, adapter) {

    abstract fun animateArrow()

    override fun isViewExpandableOnClick() = FeatureFlags.isEnabled

    override fun isViewCollapsibleOnClick() = FeatureFlags.isEnabled

    override fun toggleExpansion() {
        super.toggleExpansion()
        animateArrow()
    }
}
