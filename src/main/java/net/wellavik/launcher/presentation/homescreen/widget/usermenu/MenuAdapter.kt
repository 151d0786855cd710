/*
 * Adapts MenuGroup headers and their MenuItem children to an expandable RecyclerView, and tells a
 * horizontal divider decoration how far to inset each divider. The base adapter maps flat
 * positions to groups and children and calls the create and bind hooks here. The two position
 * helpers walk the groups themselves, using each group's isExpanded flag, so they match the base
 * adapter's rows only while that flag matches its expansion state.
 */
package net.wellavik.launcher.presentation.homescreen.widget.usermenu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import net.wellavik.core.core_domain_tracking.domain.entities.events.GoogleAnalyticsEvent
import net.wellavik.launcher.presentation.LauncherDimens
import net.wellavik.launcher.presentation.LauncherLayouts
import net.wellavik.launcher.presentation.homescreen.model.menu.MenuGroup
import net.wellavik.launcher.presentation.homescreen.model.menu.MenuItem

/**
 * Every group must be a MenuGroup, because the position helpers and group binding cast to it. The
 * handler is passed unchanged to every child row.
 */
internal class MenuAdapter(
    groups: List<ExpandableGroup<*>>,
    private val handler: Any
) : ExpandableRecyclerViewAdapter<MenuGroupViewHolder, ItemViewHolder>(groups),
    HorizontalDividerItemDecoration.MarginProvider {

    private lateinit var layoutInflater: LayoutInflater

    /**
     * Counts one flat slot per header, plus one per child of an expanded, non-empty group. It
     * returns the index of the group that owns the slot at flatPosition. With A expanded with two
     * items and B collapsed, positions 0–2 give 0 and 3 gives 1. A position past the end returns
     * the group count.
     */
    fun getGroupIndexForFlatPosition(flatPosition: Int): Int {
        var currentGroupIndex = 0
        var currentAbsoluteIndex = 0
        for (group in groups as List<MenuGroup>) {
            if (currentAbsoluteIndex == flatPosition) return currentGroupIndex
            val hasItems = group.items?.isNotEmpty()
            val isExpanded = group.isExpanded
            if (hasItems == true && isExpanded == true) {
                for (item in group.items!!) {
                    // Pre-increment moves to the child's slot before comparing, because the header
                    // already used currentAbsoluteIndex.
                    if (++currentAbsoluteIndex == flatPosition) return currentGroupIndex
                }
            }
            currentAbsoluteIndex++; currentGroupIndex++
        }
        return currentGroupIndex
    }

    /**
     * Same walk as getGroupIndexForFlatPosition, but reports whether the slot is a child row. In
     * that example, 1 and 2 are children, 0 and 3 are headers, and positions past the end give
     * false.
     */
    fun isChildPosition(flatPosition: Int): Boolean {
        var currentAbsoluteIndex = 0
        for (group in groups as List<MenuGroup>) {
            if (currentAbsoluteIndex == flatPosition) return false
            val hasItems = group.items?.isNotEmpty()
            val isExpanded = group.isExpanded
            if (hasItems == true && isExpanded == true) {
                for (item in group.items!!) {
                    if (++currentAbsoluteIndex == flatPosition) return true
                }
            }
            currentAbsoluteIndex++
        }
        return false
    }

    override fun onBindChildViewHolder(
        holder: ItemViewHolder?,
        flatPosition: Int,
        group: ExpandableGroup<*>?,
        childIndex: Int
    ) {
        holder?.bindItem(group?.items?.get(childIndex) as MenuItem, handler)
    }

    override fun onBindGroupViewHolder(holder: MenuGroupViewHolder?, flatPosition: Int, group: ExpandableGroup<*>?) {
        holder?.bindGroup(group as MenuGroup)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // One inflater, taken from the first parent's context, is shared by both factories.
        if (!::layoutInflater.isInitialized)
            layoutInflater = LayoutInflater.from(parent.context)

        // attachToRoot false leaves adding the row's view to the RecyclerView.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            layoutInflater, LauncherLayouts.menuItemRow, parent, false
        )

        return ItemViewHolder(binding)
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): MenuGroupViewHolder {
        if (!::layoutInflater.isInitialized)
            layoutInflater = LayoutInflater.from(parent.context)

        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            layoutInflater, LauncherLayouts.menuGroupRow, parent, false
        )

        return MenuGroupViewHolder(binding)
    }

    /**
     * Child rows are inset by the menuItemDividerMargin dimension, truncated to whole pixels.
     * Header rows get no inset.
     */
    override fun dividerLeftMargin(flatPosition: Int, parent: RecyclerView): Int {
        parent.context.apply {
            return if (isChildPosition(flatPosition)) {
                resources.getDimension(LauncherDimens.menuItemDividerMargin).toInt()
            } else 0
        }
    }

    override fun dividerRightMargin(flatPosition: Int, parent: RecyclerView) = 0

    interface MenuEventListener {
        fun onMenuEvent(eventName: String, event: GoogleAnalyticsEvent)
    }
}
