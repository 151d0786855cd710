// Stand-in for the AppsFlyer attribution SDK: the served SDK needs Play and vendor referrer
// libraries that no registry serves, so it can't start here. The members the app calls; events
// are kept in memory and sent nowhere.
package com.appsflyer

import android.content.Context

class AppsFlyerLib private constructor() {
    var devKey: String? = null
        private set
    var customerUserId: String? = null
        private set
    var isStarted = false
        private set
    var uninstallToken: String? = null
        private set
    val events = mutableListOf<Pair<String, Map<String, Any>?>>()

    fun init(devKey: String, listener: AppsFlyerConversionListener?, context: Context): AppsFlyerLib = apply { this.devKey = devKey }

    fun setCustomerUserId(id: String) {
        customerUserId = id
    }

    fun start(context: Context) {
        isStarted = true
    }

    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any>?) {
        if (isStarted) events += eventName to eventValues
    }

    fun updateServerUninstallToken(context: Context, token: String) {
        uninstallToken = token
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}

interface AppsFlyerConversionListener {
    fun onConversionDataSuccess(conversionData: Map<String, Any>)
    fun onConversionDataFail(errorMessage: String)
    fun onAppOpenAttribution(attributionData: Map<String, String>)
    fun onAttributionFailure(errorMessage: String)
}
