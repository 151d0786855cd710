package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.dresses.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R

/**
 * A dress of the dresses card; only the selected dress's layout has a title.
 */
class DressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.dressImage)
    val title: TextView? = view.findViewById(R.id.dressTitle)
}
