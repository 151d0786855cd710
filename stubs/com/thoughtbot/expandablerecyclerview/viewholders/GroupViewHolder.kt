package com.thoughtbot.expandablerecyclerview.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Stand-in for com.thoughtbot:expandablerecyclerview's GroupViewHolder: a tap on the row toggles
 * its group through the listener the adapter sets.
 */
abstract class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    internal var onGroupClick: ((Int) -> Unit)? = null

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        onGroupClick?.invoke(adapterPosition)
    }
}
