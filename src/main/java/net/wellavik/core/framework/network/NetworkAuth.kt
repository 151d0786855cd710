/*
 * Builds an HTTP Basic Authorization value. The user and password are read once, when the
 * companion is first used. Each call joins them as user:password, encodes the UTF-8 bytes in
 * Base64 without line breaks, and prefixes "Basic".
 */
package net.wellavik.core.framework.network

import android.util.Base64
import net.wellavik.planner.cpp.KaluesProvider

/**
 * Network authentication configurations and constants
 */
interface NetworkAuth {

    /**
     * Authentication for API requests
     */
    companion object BasicAuth {
        val authUser: String = KaluesProvider.apiAuthUser()
        val authPassword: String = KaluesProvider.apiAuthPwd()

        fun authorizationHeader(): String {
            val credentials = "$authUser:$authPassword"
            val encoded = Base64.encodeToString(
                credentials.toByteArray(Charsets.UTF_8),
                Base64.NO_WRAP
            )
            return "Basic $encoded"
        }
    }
}
