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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.add_table_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.view.text = item.type.name.lowercase()
        holder.view.isSelected = item.type == selectedType
        holder.view.setOnClickListener {
            setTableType(item.type)
            onItemClick?.invoke(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount() = items.size
}
