package net.wellavik.launcher.presentation.core.navigation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat

/**
 * Asks for the fine-location permission from the activity; a negative request code opens the
 * app's system settings instead, where a permission denied for good can still be granted.
 */
class LauncherNavigatorImpl : LauncherNavigator {

    override fun navigateToLocationPermission(context: Context, requestCode: Int) {
        val activity = context as? Activity ?: throw IllegalStateException("Location permission needs an activity")
        if (requestCode < 0) {
            activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            )
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
        }
    }
}
