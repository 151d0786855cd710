package net.wellavik.core.framework.di

import org.koin.core.module.Module

object UserCoreModule {
    /**
     * A user agent not yet known reads as "".
     */
    fun getUserCoreModule(
        provideUserAgent: () -> String?,
        provideCookieValue: (String, String) -> String?,
        updateUserAgent: (String) -> Unit,
    ): Module = createModule({ provideUserAgent().orEmpty() }, provideCookieValue, updateUserAgent)
}
