package net.wellavik.launcher.presentation.screens.splash

import android.app.Activity
import android.content.Intent

interface SplashPresenter {
    /** Hands the launch link, if any, to Branch. */
    fun handleDeepLink(activity: Activity)

    /** Fetches the remote config, then routes once to the next screen. */
    fun loadRemoteConfigAndNavigate(intent: Intent, isGmsAvailable: Boolean)

    /** Stops the pending routing when the screen is destroyed before it navigates. */
    fun onDestroy()
}
