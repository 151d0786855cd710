/*
 * Turns location permission results into a "denied forever" flag. Each method sets it to true when
 * the API level is above 23, the activity would not show a rationale for fine location, and the
 * grant results contain a denial. handleLocationPermission closes a PermissionActivity and, on a
 * full grant, posts an event. handleGeolocationPermission instead refreshes the location for the
 * current screen, or on denial opens the providers tab's filters.
 */
package net.wellavik.launcher.utils

import android.Manifest
import android.app.Activity
import android.os.Build
import net.wellavik.core_navigation.navigation_structure.navigation.planner_deep_navigation.PlannerDeepNavigation
import net.wellavik.launcher.presentation.screens.providers.ProvidersTabView
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper
import net.wellavik.launcher.views.activities.PermissionActivity
import net.wellavik.libraries.android.extensions.*
import net.wellavik.libraries.lib_events.interfaces.SharedEvents
import net.wellavik.libraries.lib_events.model.LiveEvent

class LocationPermissionHandler(
    private val plannerDeepNavigationController: PlannerDeepNavigation,
    private val sharedEvents: SharedEvents,
) : PermissionResultHandler {

    override fun handleLocationPermission(
        activity: Activity,
        grantResults: IntArray,
    ): Boolean {
        // Because the check is strictly above M, on API 23 itself the flag is always false. On API
        // 24 or later, no rationale plus any denial gives true.
        val permanentlyDenied = Build.VERSION.SDK_INT > Build.VERSION_CODES.M &&
                !activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) &&
                grantResults.isDeniedAny()

        (activity as? PermissionActivity)?.finish()
        if (!grantResults.isDeniedAny()) {
            // Observers of onLocationPermissionGranted receive a LiveEvent wrapping true; nothing
            // is posted on denial.
            sharedEvents.onLocationPermissionGranted().postValue(LiveEvent(true))
        }
        return permanentlyDenied
    }

    override fun handleGeolocationPermission(
        activity: Activity,
        geolocationManager: WebViewLocationHelper,
        grantResults: IntArray,
    ): Boolean {
        var deniedForever = false
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M &&
            !activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) &&
            grantResults.isDeniedAny()
        ) {
            deniedForever = true
        }
        val currentScreen = plannerDeepNavigationController.getCurrentScreen()
        if (!grantResults.isDeniedAny()) {
            // If the navigation controller reports no current screen, a grant triggers no location
            // update.
            currentScreen?.let { geolocationManager.updateLocationFromNetwork(it) }
        } else {
            // On denial, only the providers tab reacts, by showing its filters. Other screens get
            // nothing.
            if (currentScreen is ProvidersTabView) {
                currentScreen.getVendorListView().showFilters()
            }
        }
        return deniedForever
    }
}
