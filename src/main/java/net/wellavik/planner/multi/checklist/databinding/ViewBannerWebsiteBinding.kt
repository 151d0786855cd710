/*
 * Binds the website banner layout: an image, a title and a submit text. Each is found once from
 * the root that the private constructor receives from inflate.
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
 * The views of view_banner_website.xml: the wedding website banner.
 */
class ViewBannerWebsiteBinding private constructor(private val rootView: View) : ViewBinding {
    val ivImage: ImageView = rootView.findViewById(R.id.ivImage)
    val tvTitle: TextView = rootView.findViewById(R.id.tvTitle)
    val tvBannerWebsiteSubmit: TextView = rootView.findViewById(R.id.tvBannerWebsiteSubmit)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * The view is added to parent only when attachToParent is true, and a null parent skips
         * the add without error.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewBannerWebsiteBinding =
            ViewBannerWebsiteBinding(inflater.inflate(R.layout.view_banner_website, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
