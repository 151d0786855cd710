/*
 * Entries for the custom selector list: a title header or an item with an optional icon.
 */
package net.wellavik.planner.ui.fragments.selectors.custom

import android.graphics.drawable.Drawable
import java.io.Serializable

sealed class SelectorCustomItem : Serializable {
    data class Header(val title: String) : SelectorCustomItem()
    data class Item(val title: String, val imageDrawable: Drawable?) : SelectorCustomItem()
}
