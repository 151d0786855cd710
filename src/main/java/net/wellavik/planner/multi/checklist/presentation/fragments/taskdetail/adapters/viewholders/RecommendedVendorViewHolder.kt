/*
 * Finds the three views of a recommended-vendor row once, at construction. bind then fills them
 * from a VendorItem, loading the picture from imageUrl through loadImage.
 */
package net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.planner.multi.checklist.R
import net.wellavik.planner.multi.checklist.presentation.fragments.taskdetail.model.TaskDetailResponse.VendorItem

/**
 * One recommended vendor: picture, name and location.
 */
class RecommendedVendorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val image: ImageView = view.findViewById(R.id.ivRecommendedVendorImage)
    private val name: TextView = view.findViewById(R.id.tvRecommendedVendorName)
    private val location: TextView = view.findViewById(R.id.tvRecommendedVendorLocation)

    /**
     * The holder keeps no item of its own, so bind must be called every time the row is reused.
     */
    fun bind(item: VendorItem) {
        image.loadImage(item.imageUrl)
        name.text = item.name
        location.text = item.location
    }
}
