// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview, on jcenter only, not served
// here): a row of dots, one per page, the selected one opaque.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val radius = 3 * resources.displayMetrics.density

    private var count = 0
    private var selection = 0

    fun setCount(count: Int) { this.count = count; invalidate() }

    fun setSelection(position: Int) { selection = position; invalidate() }

    override fun onDraw(canvas: Canvas) {
        val step = radius * 4
        val start = (width - step * (count - 1)) / 2
        for (i in 0 until count) {
            paint.alpha = if (i == selection) 255 else 120
            canvas.drawCircle(start + i * step, height / 2f, radius, paint)
        }
    }
}
