package net.wellavik.launcher.presentation.utils

import android.content.Context

object DeviceUtils {
    /**
     * A device whose smallest side is at least 600 dp counts as a tablet.
     */
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
