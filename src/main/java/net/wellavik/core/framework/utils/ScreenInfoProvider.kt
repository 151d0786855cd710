package net.wellavik.core.framework.utils

import android.app.Activity

/**
 * Reads the size of the activity's window, so screens can lay themselves out after a change.
 */
class ScreenInfoProvider(private val activity: Activity) {

    fun getScreenInfo(): ScreenInfo {
        val metrics = activity.resources.displayMetrics
        return ScreenInfo(metrics.widthPixels, metrics.heightPixels, metrics.density)
    }

    data class ScreenInfo(val widthPx: Int, val heightPx: Int, val density: Float)
}
