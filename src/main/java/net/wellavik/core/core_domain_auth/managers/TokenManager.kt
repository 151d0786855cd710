/*
 * Contract for handling a received push token and checking Play services availability.
 */
package net.wellavik.core.core_domain_auth.managers

import net.wellavik.core.core_domain_auth.data.datasources.legacy.LegacyAuthService

interface TokenManager {
    fun onToken(token: String, authService: LegacyAuthService)
    fun isPlayServicesAvailable(): Boolean
}
