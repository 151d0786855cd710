/*
 * Reports the device's connection kind as a short label and tells whether an error counts as a
 * network failure. getNetworkType first checks isConnected. It then asks the connectivity service
 * whether the active link is Wi-Fi, and otherwise maps the telephony network type through
 * NetworkGeneration to a generation label. Both system services are nullable, and a missing one
 * gives the empty or unknown label instead of throwing.
 */
package net.wellavik.planner.android.managers.network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import java.net.ConnectException
import java.net.UnknownHostException
import net.wellavik.libraries.base.interfaces.NetworkManager

class NetworkStatusChecker(
        private var connectivityManager: ConnectivityManager?,
        private var telephonyManager: TelephonyManager?
) : NetworkManager {

    /**
     * Returns wifi, a generation label such as 4g or unknown, or an empty string. The empty string
     * comes back when offline, when the connectivity service is null, or when any throwable is
     * raised inside the try, including one from the telephony lookup.
     */
    @Suppress("DEPRECATION")
    override fun getNetworkType(): String {

        return try {
            if (isConnected()) connectivityManager?.let {
                // From Android Q the transport of the active network is checked; older releases
                // fall back to the deprecated per-type info for Wi-Fi, so a null result on either
                // path counts as not Wi-Fi.
                val isWifi: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val networkCapabilities = it.getNetworkCapabilities(it.activeNetwork)
                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
                } else {
                    with(it.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) {
                        this?.isConnected == true
                    }
                }

                when {
                    isWifi -> "wifi"
                    else -> getNetworkGeneration()
                }
            }
            else null
        }
        catch (throwable: Throwable) {
            null
        } ?: ""
    }

    /**
     * A null service or null active network info makes the comparison with true fail, so the
     * result is false rather than null.
     */
    override fun isConnected() = connectivityManager?.activeNetworkInfo?.run {
        isConnected and isAvailable
    } == true

    override fun isNetworkException(throwable: Throwable): Boolean {

        return with(throwable) {
            (this is UnknownHostException) or (this is ConnectException)
        }
    }

    private fun getNetworkGeneration() = telephonyManager?.run {

        // Example: NETWORK_TYPE_LTE or IWLAN maps to G4 and then to 4g; any code not listed, and a
        // null telephony service, end as unknown.
        val generation: NetworkGeneration = when (networkType) {
            TelephonyManager.NETWORK_TYPE_GPRS,
                TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN,
                TelephonyManager.NETWORK_TYPE_GSM -> NetworkGeneration.G2

            TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_HSPAP,
                TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NetworkGeneration.G3
            TelephonyManager.NETWORK_TYPE_LTE,
                TelephonyManager.NETWORK_TYPE_IWLAN -> NetworkGeneration.G4
            TelephonyManager.NETWORK_TYPE_NR -> NetworkGeneration.G5
            else -> NetworkGeneration.NA
        }

        getGenerationName(generation)
    } ?: getGenerationName(NetworkGeneration.NA)

    private fun getGenerationName(networkGeneration: NetworkGeneration) = when (networkGeneration) {
        NetworkGeneration.G2 -> "2g"
        NetworkGeneration.G3 -> "3g"
        NetworkGeneration.G4 -> "4g"
        NetworkGeneration.G5 -> "5g"
        NetworkGeneration.NA -> "unknown"
    }

    enum class NetworkGeneration {
        NA,
        G2,
        G3,
        G4,
        G5
    }
}
