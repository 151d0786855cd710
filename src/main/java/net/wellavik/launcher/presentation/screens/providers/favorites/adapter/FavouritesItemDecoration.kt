package net.wellavik.launcher.presentation.screens.providers.favorites.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the two columns of favourites by [spacing]; the title (first) and button (last) rows of a
 * list of [count] rows span both columns and keep only the outer spacing.
 */
class FavouritesItemDecoration(private val spacing: Int, private val count: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == 0 || position == count - 1) {
            outRect.set(spacing, spacing, spacing, 0)
        } else {
            // Items start at position 1: odd positions are in the left column.
            val left = position % 2 == 1
            outRect.set(if (left) spacing else spacing / 2, spacing, if (left) spacing / 2 else spacing, 0)
        }
    }
}
