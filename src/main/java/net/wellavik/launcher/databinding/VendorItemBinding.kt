/*
 * Builds one holder per part of a vendor row. Each part's root is found under the row's root, then
 * the part's own views are found under that part root only. All six holders are built eagerly, so
 * every row does the lookups for every part, whichever part it shows.
 */
package net.wellavik.launcher.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import ar.com.casamientos.launcher.R
import com.rd.PageIndicatorView
import net.wellavik.launcher.presentation.core.view.WWImageView
import net.wellavik.launcher.views.custom.ExpandableTextView
import net.wellavik.planner.ui.views.check.CheckView

/**
 * The views of vendor_item.xml: one row of the vendor list, shown as one of its six parts (a
 * sponsored vendor, a vendor card, a suggestion button, a suggestion header, a near-by title or a
 * near-by link).
 */
class VendorItemBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Each holder takes a non-null View, so vendor_item must contain all six part ids; a missing
     * one throws here, when the binding is built.
     */
    val itemDisposition = ItemDisposition(rootView.findViewById(R.id.itemDisposition))
    val itemExpanded = ItemExpanded(rootView.findViewById(R.id.itemExpanded))
    val itemSuggestButton = ItemSuggestButton(rootView.findViewById(R.id.itemSuggestButton))
    val itemSuggestHeader = ItemSuggestHeader(rootView.findViewById(R.id.itemSuggestHeader))
    val itemSuggestNearItem = ItemSuggestNearItem(rootView.findViewById(R.id.itemSuggestNearItem))
    val itemSuggestNearTitle = ItemSuggestNearTitle(rootView.findViewById(R.id.itemSuggestNearTitle))

    override fun getRoot(): View = rootView

    /**
     * This part has a name, a location and a summary text, plus two image views: a plain ImageView
     * placeholder and the WWImageView.
     */
    class ItemDisposition(val root: View) {
        val tvNameDisposition: TextView = root.findViewById(R.id.tvNameDisposition)
        val tvLocationDisposition: TextView = root.findViewById(R.id.tvLocationDisposition)
        val tvSummaryDisposition: TextView = root.findViewById(R.id.tvSummaryDisposition)
        val ivPlaceholderDisposition: ImageView = root.findViewById(R.id.ivPlaceholderDisposition)
        val ivDisposition: WWImageView = root.findViewById(R.id.ivDisposition)
    }

    /**
     * The richest part: ribbon, video and 3D-tour markers, favourite check, rating and review
     * count, deals, snippet, guests, price, availability and dates, a photo pager with its
     * indicator, and a button. Each lookup casts to its declared type, so a mismatch in the layout
     * throws while the binding is built.
     */
    class ItemExpanded(val root: View) {
        val tvRibbon: TextView = root.findViewById(R.id.tvRibbon)
        val hasVideo: View = root.findViewById(R.id.hasVideo)
        val has3DTour: View = root.findViewById(R.id.has3DTour)
        val checkFavorite: CheckView = root.findViewById(R.id.checkFavorite)
        val tvVendorName: TextView = root.findViewById(R.id.tvVendorName)
        val rating: TextView = root.findViewById(R.id.rating)
        val numReviews: TextView = root.findViewById(R.id.numReviews)
        val reviewsStar: View = root.findViewById(R.id.reviewsStar)
        val containerReviews: View = root.findViewById(R.id.containerReviews)
        val tvSectorLocation: TextView = root.findViewById(R.id.tvSectorLocation)
        val dealDiscount: TextView = root.findViewById(R.id.dealDiscount)
        val numDeals: TextView = root.findViewById(R.id.numDeals)
        val dealIcon: View = root.findViewById(R.id.dealIcon)
        val containerDeal: View = root.findViewById(R.id.containerDeal)
        /**
         * ExpandableTextView is the launcher's own view class, so this id must be on that class in
         * the layout, not on a plain TextView.
         */
        val tvVendorSnippet: ExpandableTextView = root.findViewById(R.id.tvVendorSnippet)
        val containerGuests: View = root.findViewById(R.id.containerGuests)
        val tvGuests: TextView = root.findViewById(R.id.tvGuests)
        val containerPrice: View = root.findViewById(R.id.containerPrice)
        val tvPriceText: TextView = root.findViewById(R.id.tvPriceText)
        val tvPrice: TextView = root.findViewById(R.id.tvPrice)
        val btnVendor: Button = root.findViewById(R.id.btnVendor)
        /**
         * vpPhotos is the androidx ViewPager, not ViewPager2, so its adapter has to be a
         * PagerAdapter.
         */
        val vpPhotos: ViewPager = root.findViewById(R.id.vpPhotos)
        val pivPhotos: PageIndicatorView = root.findViewById(R.id.pivPhotos)
        val tvAvailability: TextView = root.findViewById(R.id.tvAvailability)
        val containerDates: View = root.findViewById(R.id.containerDates)
        val containerInfo: LinearLayout = root.findViewById(R.id.containerInfo)
    }

    /**
     * Each of the four small parts from here on holds one or two views: a button, a header text
     * with an image, and one text each for the near-by value and the near-by title.
     */
    class ItemSuggestButton(val root: View) {
        val btnSuggest: Button = root.findViewById(R.id.btnSuggest)
    }

    class ItemSuggestHeader(val root: View) {
        val tvSuggestHeader: TextView = root.findViewById(R.id.tvSuggestHeader)
        val ivSuggestHeader: ImageView = root.findViewById(R.id.ivSuggestHeader)
    }

    class ItemSuggestNearItem(val root: View) {
        val tvNearValue: TextView = root.findViewById(R.id.tvNearValue)
    }

    class ItemSuggestNearTitle(val root: View) {
        val tvNearTitle: TextView = root.findViewById(R.id.tvNearTitle)
    }

    companion object {
        /**
         * The root stays a plain View with no cast. parent only lends layout params, and the row
         * is added to it only when attachToParent is true and parent is not null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VendorItemBinding =
            VendorItemBinding(inflater.inflate(R.layout.vendor_item, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
