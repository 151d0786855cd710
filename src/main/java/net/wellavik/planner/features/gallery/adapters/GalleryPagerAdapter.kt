/*
 * Turns a nullable list of gallery items into one ViewPager2 page each, picking the page fragment
 * from the item's type string. createFragment falls back to ImageFragment when the url is missing,
 * the type is null or the type is unknown, and findFragment reads a created page back from the
 * fragment manager by its tag.
 */
package net.wellavik.planner.features.gallery.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import net.wellavik.planner.features.gallery.fragments.EmbeddedVideoFragment
import net.wellavik.planner.features.gallery.fragments.GalleryVideoFragment
import net.wellavik.planner.features.gallery.fragments.ImageFragment
import net.wellavik.planner.features.gallery.fragments.TourFragment
import net.wellavik.planner.features.gallery.models.GalleryItem

class GalleryPagerAdapter(activity: FragmentActivity, private val items: List<GalleryItem>?, private val fragmentManager: FragmentManager = activity.supportFragmentManager) : FragmentStateAdapter(activity) {

    /**
     * Looks up the fragment shown at the given position by the tag the adapter gives it.
     */
    fun findFragment(position: Int): Fragment? = fragmentManager.findFragmentByTag("f$position")

    /**
     * A null list counts as zero pages.
     */
    override fun getItemCount() = items?.size ?: 0

    override fun createFragment(position: Int) = items?.get(position) ?.run {
        // A missing url gives an empty ImageFragment before the type is looked at.
        val url = url ?: return@run ImageFragment.create(null)
        // Both "video" and "videorama" open GalleryVideoFragment. An unknown type such as
        // "panorama" falls to the else branch, and a null type falls to the elvis below; either
        // way the url is shown as an image.
        type?.let { type ->
            when(type) {
                "photo" -> ImageFragment.create(url,)
                "video" -> GalleryVideoFragment.newInstance(url)
                "embedded" -> EmbeddedVideoFragment.create(url)
                "tour" -> TourFragment.create(url, screenshotUrl)
                "videorama" -> GalleryVideoFragment.newInstance(url)
                else -> ImageFragment.create(url)
            }
        } ?: ImageFragment.create(url)
    } ?: ImageFragment.create(null)
}
