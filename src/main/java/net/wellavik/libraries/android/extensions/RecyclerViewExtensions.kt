package net.wellavik.libraries.android.extensions

import android.graphics.Rect
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Puts [spacing] px before every item but the first, along the list's orientation unless [horizontal] is given. */
private class SpacingDecoration(private val spacing: Int, private val horizontal: Boolean? = null) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) <= 0) return
        val isHorizontal = horizontal ?: ((parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL)
        if (isHorizontal) outRect.left = spacing else outRect.top = spacing
    }
}

fun RecyclerView.addItemSpacing(spacing: Int) = addItemDecoration(SpacingDecoration(spacing))

/** Replaces any spacing set before, so calling it again on a rebind doesn't add up. */
fun RecyclerView.setItemSpacing(spacing: Int) {
    (itemDecorationCount - 1 downTo 0).filter { getItemDecorationAt(it) is SpacingDecoration }.forEach { removeItemDecorationAt(it) }
    addItemSpacing(spacing)
}

fun RecyclerView.addItemDivider(spacing: Int) = addItemSpacing(spacing)

fun RecyclerView.addMarginItemDecoration(spacing: Int) = addItemSpacing(spacing)

fun RecyclerView.addHorizontalSpacingItemDecoration(spacing: Int) = addItemDecoration(SpacingDecoration(spacing, horizontal = true))

/** No change animations, so rows don't flash when the list is reloaded. */
fun RecyclerView.prepareList() {
    itemAnimator = null
}

fun RecyclerView.refreshList() {
    adapter?.notifyDataSetChanged()
}

/** Dragging the list moves focus off [searchField] and hides its keyboard, so the whole list can be flung. */
fun RecyclerView.enableFastScrollWithCoachMark(searchField: EditText?) {
    isVerticalScrollBarEnabled = true
    isScrollbarFadingEnabled = false
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && searchField?.hasFocus() == true) {
                context.clearFocus(searchField)
            }
        }
    })
}
