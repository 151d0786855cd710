/*
 * Loads URLs into a WebView with a fixed set of app request headers, and gives each secondary
 * process its own WebView data directory. loadUrl and loadUrlWithReferer only build optional extra
 * headers and pass them to loadUrlWithCustomHeaders. That function applies the user agent, reports
 * it through onUpdateUserAgent, merges caller headers with device, preference and experiment
 * headers, and then calls WebView.loadUrl with the map. The data directory fix must run in each
 * process before that process creates any WebView.
 */
package net.wellavik.core.framework.extensions

import android.app.Application
import android.os.Build
import android.webkit.WebView
import net.wellavik.core.framework.network.AndroidVersion
import net.wellavik.core.framework.network.ExperimentsHeader
import net.wellavik.core.framework.webview.CommonWebUtils
import net.wellavik.launcher.environment.interfaces.FeatureConfig
import net.wellavik.libraries.android.extensions.getAndroidId
import net.wellavik.libraries.android.extensions.getCustomerUserId
import net.wellavik.libraries.base.interfaces.NetworkManager
import net.wellavik.libs.lib_preferences.providers.PreferencesStore

/**
 * WebView extension functions for common operations
 */

/**
 * Initialize WebView data directory to fix multi-process issues
 */
fun <T : Application> T.initWebViewDataDirectoryProcessFix() {
    // setDataDirectorySuffix exists only from API 28. The main process, whose name equals the
    // package name, keeps the default directory, while every other process gets a suffix because
    // Android does not let two processes share one WebView data directory.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val processName = Application.getProcessName()
        if (this.packageName != processName) {
            WebView.setDataDirectorySuffix(processName)
        }
    }
}

/**
 * Extension function for loading a URL in WebView with all required dependencies
 */
fun WebView.loadUrl(
    url: String?,
    networkManager: NetworkManager,
    flagSystemManager: FeatureConfig,
    commonWebUtils: CommonWebUtils,
    preferencesProvider: PreferencesStore,
    onUpdateUserAgent: (String?) -> Unit
) {
    // Same as the custom-header variant, with the connection-type header on and no extra headers.
    loadUrlWithCustomHeaders(
        url,
        networkManager = networkManager,
        flagSystemManager = flagSystemManager,
        commonWebUtils = commonWebUtils,
        preferencesProvider = preferencesProvider,
        onUpdateUserAgent = onUpdateUserAgent
    )
}

/**
 * Extension function for loading a URL in WebView with custom headers and all required dependencies
 */
fun WebView.loadUrlWithCustomHeaders(
    url: String?,
    addConnectionType: Boolean = true,
    headers: Map<String, String> = emptyMap(),
    networkManager: NetworkManager,
    flagSystemManager: FeatureConfig,
    commonWebUtils: CommonWebUtils,
    preferencesProvider: PreferencesStore,
    onUpdateUserAgent: (String?) -> Unit
) {
    // A null or empty url loads nothing and never calls the user-agent callback.
    if (!url.isNullOrEmpty()) {
        val newHeaders = mutableMapOf<String, String>().apply {
            if (addConnectionType) {
                put(
                    "x-app-connection-type",
                    networkManager.connectionType()
                )
                // The user agent is updated before the callback below reads it, so the callback
                // sees the value for the current connection type.
                commonWebUtils.applyUserAgent(this@loadUrlWithCustomHeaders, networkManager.connectionType())
            }
            onUpdateUserAgent(settings?.userAgentString)
            // Caller headers go in after the connection type, so they can replace it. They go in
            // before the device, geo and experiment headers, which overwrite any caller header
            // with the same key.
            putAll(headers)

            val geoIpIdPreference = preferencesProvider.getString(
                key = "PREFERENCE_KEY_GEO_PREFERENCES_ID",
                defaultValue = ""
            )
            putAll(
                mapOf(
                    "x-app-users-android" to getAndroidId(context),
                    "x-app-users-android-version" to AndroidVersion.getReleaseVersion(),
                    "x-app-users-android-customer-user-id" to getCustomerUserId(context),
                    "x-app-pref-geo-ip-id" to geoIpIdPreference.orEmpty()
                )
            )
            put("x-app-exp", ExperimentsHeader.encodeExperiments(flagSystemManager))
        }
        loadUrl(url, newHeaders)
    }
}

/**
 * Extension function for loading a URL with referer header and all required dependencies
 */
fun WebView.loadUrlWithReferer(
    url: String?,
    networkManager: NetworkManager,
    referer: String?,
    flagSystemManager: FeatureConfig,
    commonWebUtils: CommonWebUtils,
    preferencesProvider: PreferencesStore,
    onUpdateUserAgent: (String?) -> Unit
) {
    // A null or empty referer gives an empty map and no referer header. The last step only narrows
    // the value type to a non-null String.
    val headers = mapOf("referer" to referer.takeIf { !it.isNullOrEmpty() })
        .filterValues { it != null }
        .mapValues { it.value ?: "" }

    loadUrlWithCustomHeaders(
        url,
        headers = headers,
        networkManager = networkManager,
        flagSystemManager = flagSystemManager,
        commonWebUtils = commonWebUtils,
        preferencesProvider = preferencesProvider,
        onUpdateUserAgent = onUpdateUserAgent
    )
}
