/*
 * Hands out the legacy device-call service to whoever holds this source.
 */
package net.wellavik.core.core_domain_auth.data.datasources.legacy

interface LegacyAuthDataSource {
    fun getApi(): LegacyAuthService
}
