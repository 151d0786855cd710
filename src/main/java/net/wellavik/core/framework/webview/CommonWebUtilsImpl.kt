/*
 * Appends an app-specific segment to the WebView user agent, framed by "##" markers, and writes it
 * back to settings. refreshUserAgent calls applyUserAgent and then reports the new string through
 * onUpdateUserAgent.
 */
package net.wellavik.core.framework.webview

import android.content.Context
import android.os.Build
import android.webkit.WebView
import net.wellavik.libraries.android.extensions.getAppId
import net.wellavik.libraries.android.extensions.getAppVersion
import net.wellavik.libs.lib_preferences.providers.PreferencesStore

class CommonWebUtilsImpl(
    private val preferencesProvider: PreferencesStore,
    private val onUpdateUserAgent: (String) -> Unit
) : CommonWebUtils {
    /**
     * Cutting at the first "##" stops segments from stacking on repeated calls: "UA##old##"
     * becomes "UA##Android|pkg|13|1.2||geo|wifi##". The geo field is empty when the preference is
     * unset.
     */
    override fun buildUserAgent(context: Context, originalUserAgent: String, connectionType: String): String {
        val packageName = context.getAppId()
        val osVersion = Build.VERSION.RELEASE
        val appVersion = context.getAppVersion()
        val geoId = preferencesProvider.getString(
            key = "PREFERENCE_KEY_GEO_PREFERENCES_ID",
            defaultValue = ""
        )
        var originalStripped = originalUserAgent
        val hashLoc = originalUserAgent.indexOf("##")
        if (hashLoc > -1) {
            originalStripped = originalUserAgent.substring(0, hashLoc)
        }
        return (
            "$originalStripped##" +
                "Android|" + packageName + "|" + osVersion +
                "|" + appVersion + "||" + geoId + "|$connectionType##"
        )
    }

    override fun refreshUserAgent(webView: WebView, connectionType: String) {
        applyUserAgent(webView, connectionType)
        webView.settings.userAgentString?.let {
            onUpdateUserAgent(it)
        }
    }

    /**
     * Does nothing when the view has no context; on any failure while building, the current user
     * agent is written back unchanged.
     */
    override fun applyUserAgent(webView: WebView, connectionType: String) {
        webView.context?.let { context ->
            val userAgent = try {
                buildUserAgent(context, webView.settings.userAgentString, connectionType)
            } catch (e: Throwable) {
                e.printStackTrace()
                webView.settings.userAgentString
            }
            webView.settings.userAgentString = userAgent
        }
    }
}
