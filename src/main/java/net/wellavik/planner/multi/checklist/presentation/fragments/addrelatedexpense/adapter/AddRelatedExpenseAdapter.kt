/*
 * Shows each budget item on the platform's two-line list row: the category above, and the
 * estimated cost and amount paid below. setItems replaces the list, and a tap reports the row's
 * position to the listener.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.planner.multi.checklist.presentation.fragments.addrelatedexpense.viewmodel.AddRelatedExpenseUiModels.Item

/**
 * The budget items of the related expense sheet: category, then estimated cost and paid. A tap
 * reports the item's position.
 */
class AddRelatedExpenseAdapter : RecyclerView.Adapter<AddRelatedExpenseAdapter.ViewHolder>() {

    private var items: List<Item> = emptyList()
    private var onItemClicked: ((Int) -> Unit)? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * text1 and text2 are the two views of simple_list_item_2, inflated in onCreateViewHolder.
         */
        val title: TextView = view.findViewById(android.R.id.text1)
        val subtitle: TextView = view.findViewById(android.R.id.text2)
    }

    fun setItems(items: List<Item>) {
        this.items = items
        // Redraws every row, since the new list is not compared with the old one.
        notifyDataSetChanged()
    }

    fun setOnItemClicked(listener: (Int) -> Unit) {
        onItemClicked = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.category
        // For example, cost "500" and paid "200" show as "500 / 200".
        holder.subtitle.text = "${item.estimatedCost} / ${item.paid}"
        // The position is read at tap time, so it follows moved rows. It is -1 when the row is no
        // longer bound.
        holder.itemView.setOnClickListener { onItemClicked?.invoke(holder.bindingAdapterPosition) }
    }
}
