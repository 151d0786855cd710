package com.yqritc.recyclerviewflexibledivider

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/**
 * Stand-in for com.yqritc:recyclerview-flexibledivider's HorizontalDividerItemDecoration (not
 * served): a one-pixel line under each row, inset by the margins its MarginProvider gives.
 */
class HorizontalDividerItemDecoration(private val marginProvider: MarginProvider, color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val left = (parent.paddingLeft + marginProvider.dividerLeftMargin(position, parent)).toFloat()
            val right = (parent.width - parent.paddingRight - marginProvider.dividerRightMargin(position, parent)).toFloat()
            // The library reserves room under each row for the divider; this stub reserves none,
            // so the next row may hide it.
            canvas.drawRect(left, child.bottom.toFloat(), right, child.bottom + 1f, paint)
        }
    }

    interface MarginProvider {
        fun dividerLeftMargin(position: Int, parent: RecyclerView): Int
        fun dividerRightMargin(position: Int, parent: RecyclerView): Int
    }
}
