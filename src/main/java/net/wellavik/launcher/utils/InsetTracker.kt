/*
 * Reports to a listener the visible height of the root view, minus the bars height whenever the
 * listener says the bars are shown. The constructor computes the value once, then registers a
 * layout listener on the root view that recomputes it on every layout change. detach unregisters
 * that listener and drops the callback, so later updates report nothing.
 */
package net.wellavik.launcher.utils

import android.view.View
import ar.com.casamientos.launcher.R
import net.wellavik.planner.android.utils.KeyboardManager

class InsetTracker(
    private var listener: InsetListener?,
    private val keyboardUtils: KeyboardManager
) {
    /**
     * Kept so detach can remove the same instance that init registered.
     */
    private var layoutListener: View.OnLayoutChangeListener? = null
    init {
        updateInset()
        layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateInset()
        }.also {
            RootViews.getRootView()?.addOnLayoutChangeListener(it)
        }
    }

    fun detach() {
        RootViews.getRootView()?.removeOnLayoutChangeListener(layoutListener)
        listener = null
        layoutListener = null
    }

    fun updateInset() {
        var visibleHeight = keyboardUtils.getVisibleHeight(RootViews.getRootView())

        // Subtract the bars height when the bars are visible
        if (listener?.isBarsShown() == true) {
            // getDimension returns pixels as a float, and toInt drops the fraction before
            // subtracting.
            visibleHeight -= RootViews.getRootView()?.context?.resources?.getDimension(R.dimen.bars_height)!!.toInt()
        }

        listener?.onInsetChanged(visibleHeight)
    }

    interface InsetListener {
        fun isBarsShown(): Boolean
        fun onInsetChanged(inset: Int)
    }
}
