/*
 * Contract for handling location permission results. Each method returns true when the denial
 * counts as permanent, which LocationPermissionHandler works out from the API level, the rationale
 * check and the grant results.
 */
package net.wellavik.launcher.utils

import android.app.Activity
import net.wellavik.launcher.presentation.screens.webview.WebViewLocationHelper

interface PermissionResultHandler {
    fun handleLocationPermission(activity: Activity, grantResults: IntArray): Boolean
    fun handleGeolocationPermission(
        activity: Activity,
        geolocationManager: WebViewLocationHelper,
        grantResults: IntArray,
    ): Boolean
}
