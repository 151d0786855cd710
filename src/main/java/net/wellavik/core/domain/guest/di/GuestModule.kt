package net.wellavik.core.domain.guest.di

import org.koin.core.module.Module

object GuestModule {
    /**
     * The core API root (guest layer, tools/...) and the tools API (guestlist/...).
     */
    fun getGuestModule(coreApiUrl: String, toolsApiUrl: String): Module = createGuestModule(coreApiUrl, toolsApiUrl)
}
