/*
 * Gives callers one entry point to build the auth Koin module. It passes the server address, the
 * app version and the token and cookie callbacks straight through.
 */
package net.wellavik.core.core_domain_auth.di

import org.koin.core.module.Module

object AuthModule {
    fun getAuthModule(
        baseUrl: String,
        appVersion: String,
        updateDeviceToken: (String) -> Unit,
        provideCookieValue: (String, String) -> String?,
        writeCookie: (String, String, String) -> Unit,
    ): Module = createAuthModule(baseUrl, appVersion, updateDeviceToken, provideCookieValue, writeCookie)
}
