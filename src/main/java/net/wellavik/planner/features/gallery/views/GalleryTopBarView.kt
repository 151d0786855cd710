/*
 * A LinearLayout that inflates its own bar layout and lets the gallery set the close action, the
 * title and subtitle text, and which of the two lines shows.
 */
package net.wellavik.planner.features.gallery.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import net.wellavik.libraries.android.extensions.setVisible
import net.wellavik.planner.features.gallery.R

/**
 * The gallery's top bar: a close button, the slide's title and the "n/total" subtitle.
 */
class GalleryTopBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val title: TextView
    private val subtitle: TextView

    init {
        // Inflated into this view first, so the title and subtitle lookups below find their views.
        View.inflate(context, R.layout.view_gallery_top_bar, this)
        title = findViewById(R.id.galleryTitle)
        subtitle = findViewById(R.id.gallerySubtitle)
    }

    fun setOnClose(action: () -> Unit) {
        // The close button is looked up again on each call, and a new action replaces the previous
        // one.
        findViewById<View>(R.id.galleryClose).setOnClickListener { action() }
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setSubtitle(text: String) {
        subtitle.text = text
    }

    fun showTitleOnly() {
        title.setVisible(true)
        subtitle.setVisible(false)
    }

    fun showSubtitleOnly() {
        title.setVisible(false)
        subtitle.setVisible(true)
    }
}
