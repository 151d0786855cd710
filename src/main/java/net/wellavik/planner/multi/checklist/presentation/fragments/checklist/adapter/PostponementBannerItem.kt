/*
 * Binds the banner's title and button text and wires two taps: the button calls onAddTasks, and
 * the rest of the row calls onShowTasks. Equality depends only on the banner, so items built again
 * with new callbacks still match the old row.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.checklist.adapter

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.presentation.fragments.checklist.viewmodel.entities.TaskResponse

/**
 * Tells of tasks postponed from an earlier date: its button adds them to the checklist, a tap on
 * the banner itself goes to the postponed tasks already there.
 */
class PostponementBannerItem(
    val banner: TaskResponse.PostponementBanner,
    private val onAddTasks: () -> Unit,
    private val onShowTasks: () -> Unit
) : AbstractFlexibleItem<PostponementBannerItem.ViewHolder>() {

    /**
     * The callbacks are left out, so two items with the same banner count as the same row.
     */
    override fun equals(other: Any?) = (other as? PostponementBannerItem)?.banner == banner

    override fun hashCode() = banner.hashCode()

    override fun getLayoutRes() = R.layout.checklist_postponement_banner

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = ViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.title.text = banner.title
        holder.button.text = banner.buttonTitle
        // Set again on each bind, so a reused holder drops the previous item's listeners.
        holder.button.setOnClickListener { onAddTasks() }
        // Covers the whole row; the button handles its own taps with the listener above.
        holder.itemView.setOnClickListener { onShowTasks() }
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
        val title: TextView = view.findViewById(R.id.tvPostponementTitle)
        val button: TextView = view.findViewById(R.id.btPostponementAdd)
    }
}
