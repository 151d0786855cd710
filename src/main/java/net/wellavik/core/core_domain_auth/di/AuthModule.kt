package net.wellavik.core.core_domain_auth.di

import org.koin.core.module.Module

object AuthModule {
    /**
     * A missing cookie reads as "".
     */
    fun getAuthModule(
        baseUrl: String,
        appVersion: String,
        updateDeviceToken: (String) -> Unit,
        provideCookieValue: (String, String) -> String?,
        writeCookie: (String, String, String) -> Unit,
    ): Module = createAuthModule(baseUrl, appVersion, updateDeviceToken, { url, key -> provideCookieValue(url, key).orEmpty() }, writeCookie)
}
