/*
 * Binds each SettingsListItem to a TextView row and routes taps by row kind. An EntityItem tap
 * hands the item to onItemClick, and a TextItem tap calls onAddClick. setItems swaps the whole
 * list.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.planner.multi.guestlist.R
import net.wellavik.planner.multi.guestlist.presentation.fragments.event.form.dialogs.settings.model.SettingsListItem

/**
 * The settings rows; the TextItem row is the add button.
 */
class SettingsAdapter : RecyclerView.Adapter<SettingsAdapter.ViewHolder>() {

    class ViewHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    private var items: List<SettingsListItem> = emptyList()
    /**
     * Both listeners are read at tap time, so they may be set after rows are bound; while a
     * listener is null, a tap does nothing.
     */
    private var onItemClick: ((SettingsListItem) -> Unit)? = null
    private var onAddClick: (() -> Unit)? = null

    fun setItems(list: List<SettingsListItem>) {
        items = list
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: (SettingsListItem) -> Unit) {
        onItemClick = listener
    }

    fun setOnAddClick(listener: () -> Unit) {
        onAddClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.settings_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val item = items[position]) {
            is SettingsListItem.TextItem -> {
                holder.view.text = item.text
                // Each bind installs a new listener, so a recycled row never fires its previous
                // item's callback.
                holder.view.setOnClickListener { onAddClick?.invoke() }
            }
            is SettingsListItem.EntityItem -> {
                holder.view.text = item.title
                holder.view.setOnClickListener { onItemClick?.invoke(item) }
            }
        }
    }

    override fun getItemCount() = items.size
}
