/*
 * Builds the Android Koin module, which is just networkModule fed the connectivity and telephony
 * managers, either of which may be null.
 */
package net.wellavik.planner.android.di

import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import org.koin.core.module.Module

object PlannerAndroidModule {
    fun getPlannerAndroidModule(
        connectivityManager: ConnectivityManager?,
        telephonyManager: TelephonyManager?
    ): Module = networkModule(connectivityManager, telephonyManager)
}
