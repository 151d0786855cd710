package net.wellavik.libs.lib_tracking.di

import android.webkit.WebView
import net.wellavik.libs.lib_tracking.model.TrackingLibrary

object TrackingModule {
    /**
     * isUserLogged turns on the debug toast of each event and isAppInForeshow the logging of each
     * web script; jsDebuggingStopCallback receives the tracking web view when a page has loaded.
     */
    fun getTrackingModule(
        trackingList: List<TrackingLibrary>,
        isUserLogged: Boolean,
        isAppInForeshow: Boolean,
        jsDebuggingStopCallback: (WebView) -> Unit
    ) = createTrackingModule(trackingList, isUserLogged, isAppInForeshow, onPageFinished = jsDebuggingStopCallback)
}
