/*
 * Wraps a Context for copying to the clipboard, checking installed packages and launching another
 * app.
 */
package net.wellavik.core.framework.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import java.util.Locale

class AppHelper(context: Context) {

    val context: Context = context

    fun copyToClipboard(label: String, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * The check ignores case, so any casing of AR matches, and a null region code gives false.
     */
    fun isArgentina(regionCode: String?): Boolean {
        return regionCode.equals("aR", ignoreCase = true)
    }

    /**
     * The argument is a package name. The lookup throws NameNotFoundException when the package is
     * absent, which maps to false.
     */
    fun isPackageInstalled(uri: String): Boolean {
        val packageManager = context.packageManager
        return try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @Suppress("SpellCheckingInspection")
    fun isAppInstalledForRegion(): Boolean {
        val regionCode = Locale.getDefault().country
        // The default locale's country picks which of two package names is checked: the first for
        // Argentina, the second for every other region.
        val appPackageName = if (isArgentina(regionCode)) {
            "com.weddingwire.guests"
        } else {
            "net.wellavik.android.wedshoots"
        }
        return isPackageInstalled(appPackageName)
    }

    fun launchApp(appPackageName: String) {
        try {
            val packageManager = context.packageManager
            val launchIntent = packageManager.getLaunchIntentForPackage(appPackageName)
            // Any exception, such as one from a package with no launch intent, is caught and
            // ignored, so a failed launch does nothing.
            context.startActivity(launchIntent)
        } catch (_: Exception) {
        }
    }
}
