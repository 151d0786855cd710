package net.wellavik.planner.multi.home.presentation.adapters.myaccount

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.libraries.android.extensions.setSafeClickListener
import net.wellavik.planner.multi.home.presentation.adapters.myaccount.model.MyAccountRow

/**
 * The my-account list: one text row per entry, the header carrying the subtitle and the badge
 * count under the name, items their icon before the title. Items and logout run their block.
 */
class MyAccountAdapter(private val rows: List<MyAccountRow>) : RecyclerView.Adapter<MyAccountAdapter.RowViewHolder>() {

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val view = holder.text
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        view.setOnClickListener(null)
        when (val row = rows[position]) {
            is MyAccountRow.Header -> view.text = listOfNotNull(row.userName, row.subtitle, row.badgeCount?.toString()).joinToString("\n")
            is MyAccountRow.Section -> view.text = row.title
            is MyAccountRow.MyAccountItem -> {
                view.text = row.title
                view.setCompoundDrawablesWithIntrinsicBounds(row.icon, null, null, null)
                view.setSafeClickListener(row.block)
            }
            is MyAccountRow.Logout -> {
                view.text = row.title
                view.setSafeClickListener(row.block)
            }
        }
    }

    class RowViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
