/*
 * Shows analytics rows as single TextViews. Each concrete adapter passes a lambda that turns its
 * item into a title and a count, and the base class formats both through R.string.analytics_count.
 * setItems swaps the whole list and rebinds every row.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.planner.multi.guestlist.R
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.model.GroupsInfoItem
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.model.GuestStatsItem
import net.wellavik.planner.multi.guestlist.presentation.fragments.analytics.model.MenuInfoItem

/**
 * Rows of an analytics section: each item's title and count.
 */
abstract class AnalyticsAdapter<T>(private val row: (T) -> Pair<String?, Int>) : RecyclerView.Adapter<AnalyticsAdapter.ViewHolder>() {

    class ViewHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    /**
     * Held by reference, exactly as passed to setItems.
     */
    private var items: List<T> = emptyList()

    fun setItems(list: List<T>) {
        items = list
        notifyDataSetChanged()
    }

    /**
     * The analytics_item layout root must be a TextView, or the cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.analytics_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (title, count) = row(items[position])
        // A null title is shown as an empty string.
        holder.view.text = holder.view.resources.getString(R.string.analytics_count, title.orEmpty(), count)
    }

    override fun getItemCount() = items.size
}

class GuestStatsAdapter : AnalyticsAdapter<GuestStatsItem>({ it.title to it.count })

class GroupsAdapter : AnalyticsAdapter<GroupsInfoItem>({ it.title to it.count })

class MenuAdapter : AnalyticsAdapter<MenuInfoItem>({ it.title to it.count })
