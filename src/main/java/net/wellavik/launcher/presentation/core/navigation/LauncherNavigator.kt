package net.wellavik.launcher.presentation.core.navigation

import android.content.Context

/**
 * Opens launcher screens that other parts of the app ask for.
 */
interface LauncherNavigator {
    /**
     * Opens the location-permission screen; its result comes back under requestCode.
     *
     * @throws IllegalStateException when the screen cannot be opened from this context.
     */
    fun navigateToLocationPermission(context: Context, requestCode: Int)
}
