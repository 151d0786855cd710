/*
 * Wraps the AppsFlyer SDK as a TrackingLibrary. The constructor initializes and starts the SDK
 * singleton, and track forwards events to it only when enabled is true.
 */
package net.wellavik.launcher.tracking.libraries

import android.content.Context
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import java.io.Serializable
import net.wellavik.libs.lib_tracking.model.TrackingLibrary

internal class AppsFlyerTracker(
    private val appContext: Context,
    devKey: String,
    customerUserId: String?,
    private val enabled: Boolean
) : TrackingLibrary {

    private val appsFlyer: AppsFlyerLib by lazy { AppsFlyerLib.getInstance() }

    init {
        val conversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: Map<String, Any>) {}
            override fun onConversionDataFail(errorMessage: String) {}
            override fun onAppOpenAttribution(attributionData: Map<String, String>) {}
            override fun onAttributionFailure(errorMessage: String) {}
        }

        // Runs at construction whatever the value of enabled, so the SDK starts even when no
        // events will be logged. The customer user id is set before start only when it is
        // non-null.
        AppsFlyerLib.getInstance().init(
            devKey,
            conversionListener,
            appContext
        ).apply {
            customerUserId?.let { setCustomerUserId(it) }
            start(appContext)
        }
    }

    override fun track(
        event: String,
        customEventParameters: Map<String, Serializable>?
    ) {
        // With enabled false the call is skipped and nothing is logged.
        appsFlyer.takeIf { enabled }?.logEvent(
            appContext,
            event,
            customEventParameters
        )
    }
}
