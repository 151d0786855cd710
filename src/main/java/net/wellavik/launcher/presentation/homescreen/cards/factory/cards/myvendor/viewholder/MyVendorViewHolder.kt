/*
 * Caches the three views of one vendor row, looked up once when the holder is created, so
 * MyVendorViewHolderBinder can fill them on every bind.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.myvendor.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ar.com.casamientos.launcher.R

/**
 * A vendor of the couple's team: photo, name and category.
 */
class MyVendorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The fields are non-null, so a layout without one of these ids fails when the holder is
     * built.
     */
    val image: ImageView = view.findViewById(R.id.vendorImage)
    val name: TextView = view.findViewById(R.id.vendorName)
    val category: TextView = view.findViewById(R.id.vendorCategory)
}
