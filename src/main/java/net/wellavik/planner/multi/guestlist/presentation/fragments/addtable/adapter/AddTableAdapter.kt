/*
 * Shows each TableItem as a TextView naming its table type and marks the row whose type matches
 * selectedType. submitItems and setTableType both redraw every row, and a tap first reports the
 * row's position to the listener, then selects that row's type.
 */
package net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.planner.multi.guestlist.R
import net.wellavik.planner.multi.guestlist.presentation.commons.model.GuestTable
import net.wellavik.planner.multi.guestlist.presentation.fragments.addtable.model.TableItem

/**
 * The table types to pick from; the picked one is shown selected.
 */
class AddTableAdapter : RecyclerView.Adapter<AddTableAdapter.ViewHolder>() {

    class ViewHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    private var items: List<TableItem> = emptyList()
    private var selectedType: GuestTable.Type? = null
    /**
     * Null until setOnItemClickListener runs; taps before that still change the selection.
     */
    private var onItemClick: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    fun submitItems(list: List<TableItem>) {
        items = list
        notifyDataSetChanged()
    }

    fun setTableType(type: GuestTable.Type) {
        selectedType = type
        notifyDataSetChanged()
    }

    /**
     * The add_table_item layout's root must be a TextView, or the cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.add_table_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.view.setText(
            when (item.type) {
                GuestTable.Type.ROUND -> R.string.table_type_round
                GuestTable.Type.SQUARE -> R.string.table_type_square
                GuestTable.Type.RECTANGULAR -> R.string.table_type_rectangular
                GuestTable.Type.GENERIC -> R.string.table_type_generic
            }
        )
        // While selectedType is still null, no row is selected.
        holder.view.isSelected = item.type == selectedType
        holder.view.setOnClickListener {
            // Read before setTableType, whose data set change leaves the holder without a position.
            onItemClick?.invoke(holder.bindingAdapterPosition)
            setTableType(item.type)
        }
    }

    override fun getItemCount() = items.size
}
