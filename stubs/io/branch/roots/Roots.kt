// Stand-in for Branch's Roots app-launch library (io.branch.roots, not served here): opens a link in
// the app that handles it, else in the browser when it is a web link, and tells the listener which.
package io.branch.roots

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri

class Roots(private val activity: Activity, private val url: String) {
    private var listener: IRootsEvents? = null

    fun setAppLaunchListener(listener: IRootsEvents) = apply { this.listener = listener }

    fun connect() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val app = intent.resolveActivity(activity.packageManager)
        when {
            app != null && !url.startsWith("http") -> {
                activity.startActivity(intent)
                listener?.onAppLaunched(url, app.packageName)
            }
            url.startsWith("http") && app != null -> {
                activity.startActivity(intent)
                listener?.onFallbackUrlOpened(url)
            }
            else -> listener?.onAppLaunchFailed(url, "No app or browser handles $url")
        }
    }

    interface IRootsEvents {
        fun onFallbackUrlOpened(url: String?)
        fun onAppLaunchFailed(url: String?, error: String?)
        fun onAppLaunched(url: String?, packageName: String?)
    }

    companion object {
        /** Routing of incoming app links to activities: nothing is configured for it here. */
        @JvmStatic
        fun enableDeeplinkRouting(application: Application) = Unit
    }
}
