/*
 * instantiateItem builds each page in code and returns the page view itself as the key object.
 * isViewFromObject compares that view by identity, and destroyItem removes it from the container.
 */
package net.wellavik.launcher.presentation.screens.providers.vendors.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import net.wellavik.launcher.presentation.core.view.WWImageView
import net.wellavik.libraries.android.extensions.getDrawableId

/**
 * The photos of a vendor card, one page each; with a link title the last page (the link's
 * background) carries that title and icon. A tap on any page opens the vendor.
 */
internal class VendorPhotosAdapter(
    private val urls: List<String?>,
    private val linkTitle: String?,
    private val linkIcon: String?,
    private val onClick: () -> Unit
) : PagerAdapter() {

    override fun getCount(): Int = urls.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = FrameLayout(container.context)
        WWImageView(container.context).apply {
            scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
            // A null or empty url leaves a blank page rather than skipping it, so the page count
            // always equals urls.size.
            urls[position]?.takeIf { it.isNotEmpty() }?.let { loadImage(it) }
        }.also { page.addView(it, FrameLayout.LayoutParams(-1, -1)) }
        // The title is added after the image, so it sits on top. With an empty urls list lastIndex
        // is -1, and no position matches.
        if (position == urls.lastIndex && !linkTitle.isNullOrEmpty()) {
            TextView(container.context).apply {
                text = linkTitle
                gravity = Gravity.CENTER
                // Only the top drawable is set, so the icon appears above the title; the 0s leave
                // the other sides empty.
                setCompoundDrawablesWithIntrinsicBounds(0, context.getDrawableId(linkIcon), 0, 0)
            }.also { page.addView(it, FrameLayout.LayoutParams(-1, -1)) }
        }
        // The listener is on the whole FrameLayout, so a tap on the image or on the link title
        // opens the vendor.
        page.setOnClickListener { onClick() }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
