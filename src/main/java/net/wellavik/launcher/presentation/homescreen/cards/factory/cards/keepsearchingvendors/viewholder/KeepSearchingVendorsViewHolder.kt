/*
 * Binds one vendor card row by looking up child views by id and pushing text, visibility, image,
 * colour and rating values into them. Every setter goes through findCachedView, which memoizes
 * findViewById results in viewCache, then casts the view to the type its id is expected to hold; a
 * mismatch throws ClassCastException. The visibility, image, highlight and rating setters first
 * store the value in a matching public field. That field keeps the last requested value even when
 * the view is not found.
 */
package net.wellavik.launcher.presentation.homescreen.cards.factory.cards.keepsearchingvendors.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import net.wellavik.launcher.presentation.ColorIds
import net.wellavik.launcher.presentation.ViewIds
import net.wellavik.libraries.android.extensions.getColorCompat
import net.wellavik.libraries.android.extensions.loadImage
import net.wellavik.libraries.android.extensions.setVisible

// ktlint-disable max-line-length
class KeepSearchingVendorsViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
    LayoutContainer {

    /**
     * Stays null until the first findCachedView call creates it, so a holder whose setters are
     * never called allocates no map.
     */
    var viewCache: HashMap<Int, View>? = null

    /**
     * Returns the cached view when present, otherwise searches containerView. Only non-null
     * results are stored, so an id absent from the layout is searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        val cachedView = this.viewCache ?: HashMap<Int, View>().also { this.viewCache = it }
        cachedView[id]?.let { return it }
        return containerView.findViewById<View?>(id)?.also { cachedView[id] = it }
    }

    fun setLayoutVisible(visible: Boolean) {
        this.layoutVisible = visible
        // The field is written before the lookup, so it holds the requested value even when
        // layoutContainer is not in this layout.
        findCachedView(ViewIds.layoutContainer)?.let {
            (it as LinearLayout).setVisible(this.layoutVisible)
        }
    }

    @JvmField
    var layoutVisible: Boolean = false

    fun setDescription(description: String?) {
        findCachedView(ViewIds.descriptionText)?.let {
            (it as TextView).text = description
        }
    }

    fun setTitle(title: String?) {
        findCachedView(ViewIds.titleText)?.let {
            (it as TextView).text = title
        }
    }

    fun setTitleVisible(visible: Boolean) {
        this.titleVisible = visible
        findCachedView(ViewIds.titleText)?.let {
            (it as TextView).setVisible(this.titleVisible)
        }
    }

    @JvmField
    var titleVisible: Boolean = false

    fun setSubtitle(subtitle: String?) {
        findCachedView(ViewIds.subtitleText)?.let {
            (it as TextView).text = subtitle
        }
    }

    fun setSubtitleVisible(visible: Boolean) {
        this.subtitleVisible = visible
        findCachedView(ViewIds.subtitleText)?.let {
            (it as TextView).setVisible(this.subtitleVisible)
        }
    }

    @JvmField
    var subtitleVisible: Boolean = false

    fun setIconVisible(visible: Boolean) {
        this.iconVisible = visible
        findCachedView(ViewIds.iconImage)?.let {
            (it as ImageView).setVisible(this.iconVisible)
        }
    }

    @JvmField
    var iconVisible: Boolean = false

    /**
     * A null url stores null and skips loading, leaving whatever image the ImageView already
     * shows.
     */
    fun setImageUrl(url: String?) {
        this.imageUrl = url
        url?.let { imageUrl ->
            findCachedView(ViewIds.vendorImage)?.let {
                (it as ImageView).loadImage(imageUrl)
            }
        }
    }

    @JvmField
    var imageUrl: String? = null

    /**
     * Recolours only the title text: true picks ColorIds.highlightedColor and false picks
     * ColorIds.defaultColor, resolved through getColorCompat on the item view's context.
     */
    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
        itemView.context?.let {
            val colorId = if (this.highlighted) {
                ColorIds.highlightedColor
            } else {
                ColorIds.defaultColor
            }
            val color = it.getColorCompat(colorId)
            findCachedView(ViewIds.titleText)?.let {
                (it as TextView).setTextColor(color)
            }
        }
    }

    @JvmField
    var highlighted: Boolean = false

    fun setRating(rating: Float) {
        this.rating = rating
        findCachedView(ViewIds.ratingBar)?.let {
            (it as AppCompatRatingBar).apply {
                this.rating = this@KeepSearchingVendorsViewHolder.rating
            }
        }
    }

    @JvmField
    var rating: Float = 0.0f
}
