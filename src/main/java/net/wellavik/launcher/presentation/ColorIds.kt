package net.wellavik.launcher.presentation

import ar.com.casamientos.launcher.R

/**
 * Text colours of the keep-searching vendor rows.
 */
object ColorIds {
    @JvmField val highlightedColor = R.color.keep_searching_highlighted
    @JvmField val defaultColor = R.color.keep_searching_default
}
