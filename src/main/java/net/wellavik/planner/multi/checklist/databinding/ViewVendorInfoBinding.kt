/*
 * Binds a vendor info layout: an image and three texts for name, location and reviews. Each is
 * found once from the inflated root, and instances come only from inflate.
 */
package net.wellavik.planner.multi.checklist.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import net.wellavik.planner.multi.checklist.R

/**
 * The views of view_vendor_info.xml: a vendor's picture, name, location and reviews.
 */
class ViewVendorInfoBinding private constructor(private val rootView: View) : ViewBinding {
    val ivVendorImage: ImageView = rootView.findViewById(R.id.ivVendorImage)
    val tvVendorName: TextView = rootView.findViewById(R.id.tvVendorName)
    val tvVendorLocation: TextView = rootView.findViewById(R.id.tvVendorLocation)
    val tvVendorReviews: TextView = rootView.findViewById(R.id.tvVendorReviews)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Parent is passed to the inflater only for layout params, and the root is added to parent
         * afterwards if attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewVendorInfoBinding =
            ViewVendorInfoBinding(inflater.inflate(R.layout.view_vendor_info, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
