package net.wellavik.launcher.presentation.homescreen.widget.usermenu

import android.view.View
import net.wellavik.launcher.presentation.homescreen.model.menu.MenuGroup

/**
 * A user-menu group header: a tap expands or collapses the group, and the group's isExpanded
 * follows, so the divider margins and the expand/collapse description read the right state.
 */
internal open class GroupViewHolder(itemView: View) : com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder(itemView) {
    override fun onClick(v: View) {
        val adapter = bindingAdapter as? MenuAdapter
        val position = bindingAdapterPosition
        val group = adapter?.let { it.groups[it.getGroupIndexForFlatPosition(position)] as MenuGroup }
        super.onClick(v)
        if (adapter != null && group != null) {
            group.isExpanded = adapter.isGroupExpanded(group)
            adapter.notifyItemChanged(position)
        }
    }
}
