// Stand-in for AndroidSlidingUpPanel's SlidingUpPanelLayout (com.sothree.slidinguppanel:library):
// the served 3.4.0 needs the old support library (android.support.v4), which isn't served, so it
// can't be inflated. This one keeps the panel's state and tells its listeners of each change; the
// panel (the second child) shows only while expanded or anchored.
package com.sothree.slidinguppanel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

open class SlidingUpPanelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class PanelState { EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING }

    interface PanelSlideListener {
        fun onPanelSlide(panel: View, slideOffset: Float)
        fun onPanelStateChanged(panel: View, previousState: PanelState, newState: PanelState)
    }

    private val listeners = mutableListOf<PanelSlideListener>()
    private var touchEnabled = true

    /** Height of the collapsed panel, in pixels; only stored here. */
    var panelHeight = 0

    var panelState: PanelState = PanelState.COLLAPSED
        set(value) {
            if (value == field || value == PanelState.DRAGGING) return
            val previous = field
            field = value
            val panel = getChildAt(1) ?: return
            panel.visibility = if (value == PanelState.EXPANDED || value == PanelState.ANCHORED) View.VISIBLE else View.GONE
            listeners.forEach { it.onPanelStateChanged(panel, previous, value) }
        }

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    fun isTouchEnabled(): Boolean = touchEnabled

    fun addPanelSlideListener(listener: PanelSlideListener) {
        listeners += listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        getChildAt(1)?.visibility = View.GONE
    }
}
