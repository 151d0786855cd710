/*
 * Count and data come from the presenter on every call, so the adapter keeps no list of its own.
 * Each card's views are built in code rather than inflated.
 */
package net.wellavik.launcher.presentation.screens.providers.vendors.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.launcher.presentation.core.view.WWImageView
import net.wellavik.launcher.presentation.screens.providers.VendorListView

/**
 * The spotlighted vendors of the vendors list header, side by side: photo, name and category; a
 * tap tracks the click and opens the vendor.
 */
internal class SpotlightsAdapter(private val presenter: VendorListView) : RecyclerView.Adapter<SpotlightsAdapter.Holder>() {

    /**
     * The views are appended to root in order: a full-width photo 240 px tall, then the name and
     * the category texts.
     */
    class Holder(val root: LinearLayout) : RecyclerView.ViewHolder(root) {
        val photo = WWImageView(root.context).also { root.addView(it, LinearLayout.LayoutParams(-1, 240)) }
        val name = TextView(root.context).also { root.addView(it) }
        val category = TextView(root.context).also { root.addView(it) }
    }

    override fun getItemCount(): Int = presenter.spotlightCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        // Each card is 360 px wide and wraps its content in height.
        layoutParams = RecyclerView.LayoutParams(360, -2)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // With a null item the holder keeps whatever it showed when it was last bound.
        val item = presenter.getSpotlightItem(position) ?: return
        val mainPhoto = item.mainPhoto
        // Clearing the drawable when there is no photo keeps a recycled card from showing an
        // earlier vendor's image.
        if (mainPhoto.isNullOrEmpty()) holder.photo.setImageDrawable(null) else holder.photo.loadImage(mainPhoto)
        holder.name.text = item.companyName
        holder.category.text = item.categoryName
        // The listener is replaced on every bind, so a recycled card reports the vendor it now
        // shows.
        holder.root.setOnClickListener { presenter.trackVendorClick(item.url, item.trackingParams) }
    }
}
