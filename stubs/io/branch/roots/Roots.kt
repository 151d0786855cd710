// Stand-in for Branch's Roots app-linking library (io.branch.roots), which no registry serves:
// the members the app calls. connect() opens the URL in an app that handles it, else in the
// browser, and tells the callback which happened.
package io.branch.roots

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

class Roots(private val activity: Activity, private val url: String) {

    interface IRootsEvents {
        fun onAppLaunched(appName: String?, packageName: String?)
        fun onFallbackUrlOpened(url: String?)
        fun onPlayStoreOpened(appName: String?, packageName: String?)
    }

    private var callback: IRootsEvents? = null

    fun setAppConnectionEventsCallback(callback: IRootsEvents): Roots = apply { this.callback = callback }

    fun connect(): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val app = activity.packageManager.resolveActivity(intent, 0)?.activityInfo
        return try {
            activity.startActivity(intent)
            if (app != null) callback?.onAppLaunched(app.name, app.packageName) else callback?.onFallbackUrlOpened(url)
            true
        } catch (e: ActivityNotFoundException) {
            callback?.onFallbackUrlOpened(url)
            false
        }
    }

    companion object {
        /** Routing of incoming app links to activities: nothing is configured for it here. */
        @JvmStatic
        fun enableDeeplinkRouting(application: Application) = Unit
    }
}
