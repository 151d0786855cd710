/*
 * Draws only its layout and binds nothing. Any two instances are equal, so a new data set that
 * again holds the empty state keeps the same row instead of swapping it.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import net.wellavik.planner.multi.checklist.R

/**
 * Shown instead of the groups when no task matches the status and category.
 */
class EmptyStateItem : AbstractFlexibleItem<FlexibleViewHolder>() {

    override fun equals(other: Any?) = other is EmptyStateItem

    override fun hashCode() = javaClass.hashCode()

    override fun getLayoutRes() = R.layout.checklist_empty

    /**
     * An anonymous holder is enough, since no view in the row is bound.
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = object : FlexibleViewHolder(view, adapter) {}

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: FlexibleViewHolder, position: Int, payloads: MutableList<Any>) = Unit
}
