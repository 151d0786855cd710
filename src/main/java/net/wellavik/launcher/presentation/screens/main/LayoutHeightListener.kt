/*
 * Forwards the frame's height after each layout pass to the activity, which decides from it
 * whether to dismiss its dialog.
 */
package net.wellavik.launcher.presentation.screens.main

import android.view.View
import android.widget.FrameLayout

// Checks the frame's height on every layout change.
internal class LayoutHeightListener(
    private val layout: FrameLayout,
    private val activity: MainActivity,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        // The old and new bounds passed in are ignored; only the frame's current height is read.
        if (activity.isCurrentTabSelected(layout.getHeight())) {
            activity.handleDialogDismiss()
        }
    }
}
