package com.thoughtbot.expandablerecyclerview.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Stand-in for com.thoughtbot:expandablerecyclerview's ChildViewHolder.
 */
abstract class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
